/*
 * Activity that keeps WXActivity's creation handling unchanged and adds a single log entry when
 * created.
 */
package com.prilevan.switcher.wxapi;

import android.os.Bundle;

import com.cyrilin.core.activity.wxapi.WXActivity;

import sd.AppLog;

public class WXEntryActivity extends WXActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged only after the base class has finished its own setup.
        AppLog.log("WXEntryActivity");
    }
}
