package sd;

import com.cyrilin.core.CoreApplication;

/**
 * Shows the user agreement page whose address the app config gives.
 */
public class AuthorizationPresenter extends PrivacyPresenter {
    public AuthorizationPresenter(BaseView view) {
        super(view, "用户协议", CoreApplication.getAppConfig().getAgreementUrl());
    }
}
