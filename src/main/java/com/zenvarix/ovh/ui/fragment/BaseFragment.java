/*
 * Fragments built on it only give a layout id and fill their views in initView, which runs after
 * binding so the bound fields are set. The view is inflated without attaching, since the fragment
 * manager adds it to the container.
 */
package com.zenvarix.ovh.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/** Inflates getLayoutId, binds its views with butterknife, then calls initView. */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }
}
