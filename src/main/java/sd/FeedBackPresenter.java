/*
 * Feedback screen. The submit button reads both fields and checks them in order. Only when both
 * pass does it send them with the user's token on a worker thread, then post the server's answer
 * back to the UI thread.
 */
package sd;

import android.text.TextUtils;
import android.widget.EditText;

import com.cyrilin.core.CoreApplication;

/**
 * Feedback: the same checks as the cleaner's FeedbackActivity, then the text goes to the server.
 */
public class FeedBackPresenter extends BasePresenter {
    public FeedBackPresenter(BaseView view) {
        super(view);
        setTopBar("意见反馈");
        EditText content = view.findView(R.id.editText1);
        EditText contact = view.findView(R.id.editText2);
        view.findView(R.id.submit).setOnClickListener(v -> submit(content.getText().toString(), contact.getText().toString()));
    }

    private void submit(String content, String contact) {
        if (TextUtils.isEmpty(content)) {
            toast("建议不能为空!");
        } else if (TextUtils.isEmpty(contact)) {
            toast("联系方式不能为空!");
        } else if (contact.length() < 5) {
            toast("联系方式不正确!");
        } else {
            new Thread(() -> {
                // The network call runs off the main thread. A nonzero code shows the server's
                // message and leaves the screen open.
                ApiResult result = ApiClient.feedback(CoreApplication.getUserData().getToken(), content, contact);
                view.getActivity().runOnUiThread(() -> {
                    if (result.getCode() != 0) {
                        toast(result.getMessage());
                        return;
                    }
                    toast("反馈成功!");
                    view.close();
                });
            }).start();
        }
    }
}
