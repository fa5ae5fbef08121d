/*
 * Gives BActivity a PrivacyPresenter and the web layout, and reports a "Privacy_Show" event each
 * time the presenter is created.
 */
package com.prilevan.switcher.activity;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.PrivacyPresenter;
import sd.QrCodeUtils;

public class PrivacyActivity extends BActivity<PrivacyPresenter> {

    @Override
    public PrivacyPresenter createPresenter() {
        QrCodeUtils.reportEvent("Privacy_Show");
        return new PrivacyPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
