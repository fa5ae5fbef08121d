/*
 * Shows the signed-in user's name and opens one account screen per entry. ENTRIES and SCREENS are
 * parallel arrays. onCreateView inflates the layout, keeps the name view and gives each entry view
 * a click listener for the activity at the same index. onResume then refreshes the name from
 * CoreApplication.getUserData() each time the tab returns to the front.
 */
package sd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.activity.AuthorizationActivity;
import com.prilevan.switcher.activity.ContactActivity;
import com.prilevan.switcher.activity.DeviceActivity;
import com.prilevan.switcher.activity.FeedBackActivity;
import com.prilevan.switcher.activity.OtherPhoneActivity;
import com.prilevan.switcher.activity.PrivacyActivity;
import com.prilevan.switcher.activity.WxLoginActivity;

/**
 * The "me" tab: the signed-in user and the entries to the account's screens.
 */
public class MeFragment extends BaseFragment {
    /**
     * Index i of ENTRIES opens index i of SCREENS, so both need the same order and length. For
     * example, index 2 (Fragment_Me_Device) opens DeviceActivity. The loop runs to ENTRIES.length,
     * so a shorter SCREENS would throw.
     */
    private static final int[] ENTRIES = {R.id.Fragment_Me_Install, R.id.Fragment_Me_WxLogin, R.id.Fragment_Me_Device,
            R.id.Fragment_Me_Feedback, R.id.Fragment_Me_Contact, R.id.Fragment_Me_Privacy, R.id.Fragment_Me_Agreement};
    private static final Class<?>[] SCREENS = {OtherPhoneActivity.class, WxLoginActivity.class, DeviceActivity.class,
            FeedBackActivity.class, ContactActivity.class, PrivacyActivity.class, AuthorizationActivity.class};
    private TextView userText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        // Kept as a field because onResume, which runs after onCreateView, writes the name into
        // it.
        userText = root.findViewById(R.id.Fragment_Me_Txt_User);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Copied to a local because the lambda can only capture an effectively final value,
            // and i changes with each iteration.
            Class<?> screen = SCREENS[i];
            root.findViewById(ENTRIES[i]).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
        }
        return root;
    }

    /** Also after a WeChat login, which may change the user. */
    @Override
    public void onResume() {
        super.onResume();
        UserData user = CoreApplication.getUserData();
        // With no user data, a fixed not-signed-in text is shown instead of a name.
        userText.setText(user == null ? "未登录" : user.getName());
    }
}
