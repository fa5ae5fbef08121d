/*
 * WeChat login screen: gives its BActivity base the activity_wx_login layout and a
 * WxLoginPresenter built around this activity.
 */
package com.prilevan.switcher.activity;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.WxLoginPresenter;

public class WxLoginActivity extends BActivity<WxLoginPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public WxLoginPresenter createPresenter() {
        return new WxLoginPresenter(this);
    }
}
