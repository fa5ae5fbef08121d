package sd;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Logic of one BActivity screen; the screen forwards its life cycle.
 */
public abstract class BasePresenter {
    public final BaseView view;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Titles the screen's top bar (layout_top) and shows its back button, which closes the screen. */
    protected void setTopBar(String title) {
        ((TextView) view.findView(R.id.Layout_Top_Txt_Title)).setText(title);
        View back = view.findView(R.id.Layout_Top_Btn_Back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> view.close());
    }

    protected void toast(String text) {
        Toast.makeText(view.getContext().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
