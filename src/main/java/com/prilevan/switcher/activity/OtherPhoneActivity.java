/*
 * Shows install instructions by putting the configured download URL on screen both as text and as
 * a QR code bitmap built from it, and closes from the top bar's back button.
 */
package com.prilevan.switcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import sd.QrCodeUtils;

public class OtherPhoneActivity extends BaseActivity {

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_phone);
        setDarkTopBar(true);
        setTitleText("如何安装");
        // The back button finishes the activity.
        setBackClickListener(this::onCloseClicked);
        ((TextView) findViewById(R.id.Layout_OtherPhone_Url)).setText(CoreApplication.getAppConfig().getDownloadUrl());
        ((ImageView) findViewById(R.id.Layout_OtherPhone_QRCode)).setImageBitmap(
                QrCodeUtils.createQrBitmap(CoreApplication.getAppConfig().getDownloadUrl()));
    }

}
