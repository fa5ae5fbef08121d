/*
 * Base activity for screens driven by a presenter. onCreate sets the layout from getLayoutId and
 * then obtains the presenter from createPresenter; onResume, onPause and onDestroy forward to the
 * presenter after the superclass call. The BaseView methods answer with this activity itself.
 */
package com.cyrilin.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import sd.BasePresenter;
import sd.BaseView;
import androidx.annotation.LayoutRes;

public abstract class BActivity<T extends  BasePresenter> extends AppCompatActivity  implements BaseView{
    public T presenter;
    @Override
    public void close() {
        this.finish();
    }

    @Override
    public <V extends View> V findView(int id) {
        return findViewById(id);
    }

    @Override
    public Object getData(String key) {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Created after setContentView, so the layout is in place when createPresenter runs; the
        // lifecycle forwards dereference presenter, so it must not be null.
        presenter = createPresenter();

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    public abstract @LayoutRes int getLayoutId();
    public abstract T createPresenter();
}
