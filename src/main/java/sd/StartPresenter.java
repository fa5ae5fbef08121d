package sd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.activity.MainActivity;
import com.umeng.commonsdk.UMConfigure;
import com.zenvarix.ovh.ui.dialog.DialogPrivacy;

/**
 * Splash: asks for consent on the first start, fetches the config and signs in, then goes on to the
 * main screen.
 */
public class StartPresenter extends BasePresenter {
    public StartPresenter(BaseView view) {
        super(view);
        if (CoreApplication.getPrefs().contains("isProtocol")) {
            goOn();
        } else {
            DialogPrivacy dialog = new DialogPrivacy(view.getContext());
            dialog.setOnClickListener(this::onConsent);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The dialog stored the choice before calling back: agreeing goes on, refusing closes the app.
     */
    private void onConsent() {
        SharedPreferences choice = view.getContext().getSharedPreferences("sjkl", Context.MODE_PRIVATE);
        if (!choice.getBoolean("privacy_policy", false)) {
            view.close();
            return;
        }
        CoreApplication.getPrefs().edit().putBoolean("isProtocol", true).apply();
        Context app = view.getContext().getApplicationContext();
        UMConfigure.init(app, AppConfig.umengKey, AppConfig.umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        goOn();
    }

    /**
     * Fetches the config and signs in by device id on a worker thread, then opens the main screen;
     * a failure offers a retry.
     */
    private void goOn() {
        new Thread(() -> {
            ApiResult result = ApiClient.getConfig();
            if (result.getCode() == 0) {
                CoreApplication.saveAppConfig(QrCodeUtils.getGson().fromJson(result.getData(), AppConfigData.class));
                result = ApiClient.login(CoreApplication.getDeviceIdentifier());
            }
            if (result.getCode() == 0) CoreApplication.saveUserData(QrCodeUtils.getGson().fromJson(result.getData(), UserData.class));
            ApiResult answer = result;
            view.getActivity().runOnUiThread(() -> {
                if (answer.getCode() != 0) {
                    new MessageDialog(view.getContext(), answer.getMessage())
                            .setPositiveButton((dialog, which) -> goOn(), "重试").show();
                    return;
                }
                view.getActivity().startActivity(new Intent(view.getContext(), MainActivity.class));
                view.close();
            });
        }).start();
    }
}
