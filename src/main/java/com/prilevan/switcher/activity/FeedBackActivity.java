/*
 * Hosts the feedback screen by giving BActivity the activity_feedback layout and a
 * FeedBackPresenter bound to this activity.
 */
package com.prilevan.switcher.activity;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.FeedBackPresenter;

public class FeedBackActivity extends BActivity<FeedBackPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public FeedBackPresenter createPresenter() {
        return new FeedBackPresenter(this);
    }
}
