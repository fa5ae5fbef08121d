/*
 * Shows a static about screen: on creation it only inflates the about layout over the shared base
 * activity setup.
 */
package com.zenvarix.ovh.ui.main;

import android.os.Bundle;

import com.prilevan.switcher.R;

public class AboutActivity extends com.zenvarix.ovh.ui.common.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
