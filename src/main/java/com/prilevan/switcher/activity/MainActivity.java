/*
 * Hosts three fragments behind a three-button bottom bar and starts on the middle one. Tab clicks
 * go to switchTab, which slides the chosen fragment in from the side of the new tab and recolours
 * every tab through updateTabStyles. Messages sent to messageHandler are passed on to whichever
 * fragment is showing. checkPermissions either asks for the missing permissions or, once all six
 * are granted, posts its requestCode as a message, and it runs again after the system permission
 * prompt returns.
 */
package com.prilevan.switcher.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseFragmentActivity;

import java.util.ArrayList;

import sd.BaseFragment;
import sd.LogFragment;
import sd.MeFragment;
import sd.MessageDialog;
import sd.MessageHandler;
import sd.QrCodeUtils;
import sd.TransferFragment;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Index 0 is the colour for unselected tabs and index 1 the colour for the selected tab.
     */
    private final String[] textColors = new String[]{"#666666", "#2185fc"};
    /**
     * This array and normalIcons are indexed by tab position, so their order must match tabLayouts
     * and fragments.
     */
    private final int[] pressedIcons = new int[]{R.drawable.menu_log_press, R.drawable.menu_transfer_press, R.drawable.menu_me_press};
    private final int[] normalIcons = new int[]{R.drawable.menu_log_normal, R.drawable.menu_transfer_normal, R.drawable.menu_me_normal};
    private final View[] tabLayouts = new View[3];
    private final ImageView[] tabIcons = new ImageView[3];
    private final TextView[] tabTexts = new TextView[3];
    /**
     * Starts at 1, so the middle tab and its fragment are shown when the activity is created.
     */
    public int currentTab = 1;
    private final BaseFragment[] fragments = new BaseFragment[3];
    /**
     * Starts at 0, so the first back press is always far more than 3000 ms after it and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Loops over all three tabs so the previously selected tab is reset to its normal icon and
     * grey text.
     */
    private void updateTabStyles(int selectedIndex) {
        for (int i = 0; i < tabLayouts.length; i++) {
            if (selectedIndex == i) {
                tabIcons[i].setImageResource(pressedIcons[i]);
                tabTexts[i].setTextColor(Color.parseColor(textColors[1]));
            } else {
                tabIcons[i].setImageResource(normalIcons[i]);
                tabTexts[i].setTextColor(Color.parseColor(textColors[0]));
            }
        }
    }

    /**
     * Requests only the permissions still missing, and the answer comes back to
     * onRequestPermissionsResult with the same requestCode.
     */
    private void onPermissionDialogConfirm(ArrayList<String> permissionsToRequest, int requestCode, DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
        QrCodeUtils.reportEvent("index_permission");
    }

    /**
     * The slide direction follows the index order: going from 1 to 2 slides in from the right, and
     * going from 1 to 0 slides in from the left.
     */
    private void switchTab(int index) {
        if (currentTab == index) return;
        if (index > currentTab) {
            switchFragment(fragments[index], R.anim.activity_in_right, R.anim.activity_out_left);
        } else {
            switchFragment(fragments[index], R.anim.activity_in_left, R.anim.activity_out_right);
        }
        currentTab = index;
        updateTabStyles(currentTab);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while no fragment is set are dropped.
        if (currentFragment != null) {
            currentFragment.handleMessage(msg);
        }
    }

    // Asks for any missing permission, or posts requestCode to the handler once all are granted.
    public void checkPermissions(int requestCode, boolean isResult) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG
        };

        // Only permissions not yet granted are collected, so an empty list means all six are
        // granted.
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (permissionsToRequest.size() != 0) {
            // When called back from onRequestPermissionsResult, isResult is false, so permissions
            // still denied there do not bring up the dialog again.
            if (isResult) {
                new MessageDialog(this, "需要您授予获取通讯录、通话记录、相机、存储权限以便克隆数据")
                        .setTitle("温馨提示")
                        .setPositiveButton((dialog, which) -> onPermissionDialogConfirm(permissionsToRequest, requestCode, dialog, which), "授权")
                        .setNegativeButton((dialog, which) -> dialog.cancel(), "取消")
                        .show();
            }
        } else {
            // The requestCode becomes the message "what", which handleMessage passes on to the
            // current fragment.
            messageHandler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits on a second press within 3000 ms; otherwise it records the time and shows a "press
        // again" toast.
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            messageHandler.showToast("再按一次返回退出");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Activity_Main_Layout_Btn0) {
            switchTab(0);
        } else if (view.getId() == R.id.Activity_Main_Layout_Btn1) {
            switchTab(1);
        } else if (view.getId() == R.id.Activity_Main_Layout_Btn2) {
            switchTab(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The handler is created before any fragment is shown, because handleMessage,
        // checkPermissions and onBackPressed all use messageHandler.
        messageHandler = new MessageHandler(this, this);
        // The container id is set before the first switchFragment call at the end of this method.
        containerId = R.id.Activity_Main_Fragment;
        tabLayouts[0] = findViewById(R.id.Activity_Main_Layout_Btn0);
        tabLayouts[1] = findViewById(R.id.Activity_Main_Layout_Btn1);
        tabLayouts[2] = findViewById(R.id.Activity_Main_Layout_Btn2);
        tabIcons[0] = findViewById(R.id.Activity_Main_Btn0);
        tabIcons[1] = findViewById(R.id.Activity_Main_Btn1);
        tabIcons[2] = findViewById(R.id.Activity_Main_Btn2);
        tabTexts[0] = findViewById(R.id.Activity_Main_Txt0);
        tabTexts[1] = findViewById(R.id.Activity_Main_Txt1);
        tabTexts[2] = findViewById(R.id.Activity_Main_Txt2);
        for (View tabLayout : tabLayouts) {
            tabLayout.setOnClickListener(this);
        }

        fragments[0] = new LogFragment();
        fragments[1] = new TransferFragment();
        fragments[2] = new MeFragment();

        updateTabStyles(currentTab);
        // Animation ids of 0 show the first fragment without a slide.
        switchFragment(fragments[currentTab], 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks again with isResult false, so the requestCode is posted only if everything is now
        // granted.
        checkPermissions(requestCode, false);
    }

    @Override
    public void initData() {
    }
}
