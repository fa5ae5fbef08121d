/*
 * Activity without its own screen that passes its launch intent to AppConfig.wxApi with
 * AppConfig.wxHandler, when both are set, and then finishes immediately.
 */
package com.cyrilin.core.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import sd.AppConfig;

public class WXActivity extends Activity {
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if(AppConfig.wxApi != null && AppConfig.wxHandler!=null)
            AppConfig.wxApi.handleIntent(getIntent(), AppConfig.wxHandler);
        finish();
    }
}
