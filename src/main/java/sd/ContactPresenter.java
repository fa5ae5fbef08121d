package sd;

import android.widget.TextView;

import com.cyrilin.core.CoreApplication;

/**
 * Contact us: the contact text of the app config.
 */
public class ContactPresenter extends BasePresenter {
    public ContactPresenter(BaseView view) {
        super(view);
        setTopBar("联系我们");
        ((TextView) view.findView(R.id.Activity_Contact_Txt)).setText(CoreApplication.getAppConfig().getContact());
    }
}
