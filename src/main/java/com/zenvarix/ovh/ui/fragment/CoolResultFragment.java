/*
 * Shows the cool result layout as a static screen; initView does no setup.
 */
package com.zenvarix.ovh.ui.fragment;

import android.view.View;

import com.prilevan.switcher.R;

public class CoolResultFragment  extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cool_result;
    }

    @Override
    protected void initView(View view) {

    }


}
