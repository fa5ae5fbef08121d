package sd;

import android.webkit.WebView;

import com.cyrilin.core.CoreApplication;

/**
 * Shows the privacy policy page whose address the app config gives, in activity_web's WebView.
 */
public class PrivacyPresenter extends BasePresenter {
    public PrivacyPresenter(BaseView view) {
        this(view, "隐私政策", CoreApplication.getAppConfig().getPrivacyUrl());
    }

    protected PrivacyPresenter(BaseView view, String title, String url) {
        super(view);
        setTopBar(title);
        ((WebView) view.findView(R.id.Activity_Web_WebView)).loadUrl(url);
    }
}
