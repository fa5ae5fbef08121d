/*
 * Reuses WXEntryActivity unchanged except for one extra log entry on creation.
 */
package com.prilevan.switcher.wxapi;

import android.os.Bundle;

import sd.AppLog;

public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This follows the parent's entry, so each creation logs two lines in this order.
        AppLog.log("WXPayEntryActivity");

    }
}
