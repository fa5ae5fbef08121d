/*
 * Entry screen that gives BActivity a StartPresenter and a full-screen layout with no title.
 */
package com.prilevan.switcher.activity;

import android.view.Window;
import android.view.WindowManager;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.StartPresenter;

public class StartActivity extends BActivity<StartPresenter> {
    @Override
    public StartPresenter createPresenter() {
        return new StartPresenter(this);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so this depends
        // on getLayoutId being called before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_start;
    }
}
