/*
 * Hosts MemoryCleanResultFragment in fl_container, added from initView so it shows as soon as the
 * screen opens; the cache-cleaning screen opens this both after a clean and within its 48-hour
 * window.
 */
package com.zenvarix.ovh.ui.main;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.fragment.MemoryCleanResultFragment;
import com.zenvarix.ovh.utils.ZFragmentTool;

public class CacheCleanResultActivity  extends BaseActivity {
    @BindView(R.id.fl_container)
    FrameLayout flContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_clean_result;
    }
    @Override
    protected void initView() {
        showMemoryCleanResultFragment();
    }
    public void showMemoryCleanResultFragment() {
        MemoryCleanResultFragment resultFragment = new MemoryCleanResultFragment();
        ZFragmentTool.showFragment(this, resultFragment, R.id.fl_container);
    }
}
