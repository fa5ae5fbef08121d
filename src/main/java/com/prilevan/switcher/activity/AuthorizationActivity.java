/*
 * Shows the authorization screen in the web layout, and creating its presenter also reports an
 * Authorization_Show event through QrCodeUtils, once per presenter created.
 */
package com.prilevan.switcher.activity;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.AuthorizationPresenter;
import sd.QrCodeUtils;

public class AuthorizationActivity extends BActivity<AuthorizationPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public AuthorizationPresenter createPresenter() {
        QrCodeUtils.reportEvent("Authorization_Show");
        return new AuthorizationPresenter(this);
    }
}
