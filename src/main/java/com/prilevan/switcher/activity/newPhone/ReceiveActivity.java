/*
 * Hosts ReceiveController in a BActivity with the send/receive layout. It shares a LoaderManager
 * with the controller through getData under the key "LoaderManager" and passes any other key to
 * the superclass.
 */
package com.prilevan.switcher.activity.newPhone;

import androidx.loader.app.LoaderManager;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.ReceiveController;

public class ReceiveActivity extends BActivity<ReceiveController> {
    private LoaderManager loaderHelper;

    @Override
    public Object getData(String name) {
        if (name.equals("LoaderManager")) {
            return loaderHelper;
        }
        return super.getData(name);
    }

    @Override
    public ReceiveController createPresenter() {
        // Set together with the controller, so getData returns null for this key until
        // createPresenter has run.
        loaderHelper = LoaderManager.getInstance(this);
        return new ReceiveController(this);
    }


    /**
     * Back does nothing; the top bar's back button asks whether to stop.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_receive_data;
    }
}
