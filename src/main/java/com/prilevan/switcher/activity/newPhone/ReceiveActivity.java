package com.prilevan.switcher.activity.newPhone;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.LoaderHelper;
import sd.ReceiveController;

public class ReceiveActivity extends BActivity<ReceiveController> {
    private LoaderHelper loaderHelper;

    /**
     * Answers "LoaderManager" with loaderHelper and passes every other name to the base class.
     */
    @Override
    public Object lookupObject(String name) {
        if (name.equals("LoaderManager")) {
            return loaderHelper;
        }
        return super.lookupObject(name);
    }

    @Override
    public ReceiveController createPresenter() {
        // loaderHelper is set only here, so the lookup returns null until createPresenter has run.
        loaderHelper = LoaderHelper.create(this);
        return new ReceiveController(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_receive_data;
    }
}
