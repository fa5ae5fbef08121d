package sd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.MainActivity;
import com.prilevan.switcher.activity.newPhone.RadarConnectActivity;
import com.prilevan.switcher.activity.oldPhone.SelectDataActivity;

/**
 * The transfer tab: this phone is the old one (it sends) or the new one (it receives). Both ask
 * for the permissions first; MainActivity posts the code here once they are granted.
 */
public class TransferFragment extends BaseFragment {
    private static final int OLD_PHONE = 1001, NEW_PHONE = 1002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        view.findViewById(R.id.Fragment_Transfer_Btn_Old).setOnClickListener(v -> ((MainActivity) getActivity()).checkPermissions(OLD_PHONE, true));
        view.findViewById(R.id.Fragment_Transfer_Btn_New).setOnClickListener(v -> ((MainActivity) getActivity()).checkPermissions(NEW_PHONE, true));
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == OLD_PHONE) startActivity(new Intent(getActivity(), SelectDataActivity.class));
        else if (msg.what == NEW_PHONE) startActivity(new Intent(getActivity(), RadarConnectActivity.class));
    }
}
