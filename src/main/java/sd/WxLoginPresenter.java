/*
 * Runs the WeChat sign-in screen. The constructor shows the current account, and login() registers
 * this presenter as AppConfig.wxHandler and sends an auth request. onResp() turns the returned
 * code into a server sign-in on a worker thread. The result is saved there, and then the UI thread
 * either shows the error in the tip or toasts and closes the screen.
 */
package sd;

import android.widget.TextView;

import com.cyrilin.core.CoreApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat login: asks WeChat for an auth code and waits for its answer (through WXActivity); a code
 * signs in through the server, which sends the user data to store.
 */
public class WxLoginPresenter extends BasePresenter implements IWXAPIEventHandler {
    private final TextView tip;

    public WxLoginPresenter(BaseView view) {
        super(view);
        setTopBar("微信登录");
        tip = view.findView(R.id.Activity_WxLogin_Txt_Tip);
        UserData user = CoreApplication.getUserData();
        if (user != null) tip.setText("当前账号：" + user.getName());
        view.findView(R.id.Activity_WxLogin_Btn_Login).setOnClickListener(v -> login());
    }

    private void login() {
        // Stored so that the answer WeChat delivers later reaches onResp of this presenter.
        AppConfig.wxHandler = this;
        if (!AppConfig.wxApi.isWXAppInstalled()) {
            tip.setText("您还没有安装微信，请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        AppConfig.wxApi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of another type, or any non-OK code such as a refusal, is reported as
        // cancelled.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            tip.setText("微信登录已取消");
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        new Thread(() -> {
            // The call pairs the stored user's token with the one-time code, so a signed-in user
            // must exist by now.
            ApiResult result = ApiClient.wxLogin(CoreApplication.getUserData().getToken(), code);
            if (result.getCode() == 0)
                CoreApplication.saveUserData(QrCodeUtils.getGson().fromJson(result.getData(), UserData.class));
            view.getActivity().runOnUiThread(() -> {
                if (result.getCode() != 0) {
                    tip.setText(result.getMessage());
                    return;
                }
                toast("登录成功");
                view.close();
            });
        }).start();
    }
}
