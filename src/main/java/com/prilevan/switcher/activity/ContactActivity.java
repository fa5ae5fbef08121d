/*
 * Hosts the contact screen by giving BActivity the activity_contact layout and a ContactPresenter
 * bound to this activity.
 */
package com.prilevan.switcher.activity;

import com.cyrilin.core.ui.activity.BActivity;
import com.prilevan.switcher.R;

import sd.ContactPresenter;

public class ContactActivity extends BActivity<ContactPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public ContactPresenter createPresenter() {
        return new ContactPresenter(this);
    }
}
