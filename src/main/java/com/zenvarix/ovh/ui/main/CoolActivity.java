/*
 * Runs the cooling screen in two steps in one container: CoolFragment first, then
 * CoolResultFragment once the fragment reports back through AnimationFinish.onfinish. This
 * activity registers itself as that listener before showing the first fragment. The back button
 * only finishes the activity, whichever step is showing.
 */
package com.zenvarix.ovh.ui.main;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.fragment.CoolFragment;
import com.zenvarix.ovh.ui.fragment.CoolResultFragment;
import com.zenvarix.ovh.utils.ZFragmentTool;
import com.zenvarix.ovh.utils.ZUiUtils;

public class CoolActivity extends BaseActivity implements CoolFragment.AnimationFinish {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cool;
    }

    @Override
    protected void initView() {
        ivBack.setColorFilter(ZUiUtils.getColor(R.color.coloBlack));
        tvTitle.setTextColor(ZUiUtils.getColor(R.color.colorText));
        tvTitle.setText("设备降温");
        showCoolFragment();

    }

    private void showCoolFragment() {
        CoolFragment coolFragment = new CoolFragment();
        // Must be set before showing, otherwise the fragment has no listener to call when its
        // animation ends.
        coolFragment.setAnimationFinish(this);
        ZFragmentTool.showFragment(this, coolFragment, R.id.fl_container);
    }

    public void showCoolResultFragment() {
        CoolResultFragment coolResultFragment = new CoolResultFragment();
        ZFragmentTool.showFragment(this, coolResultFragment, R.id.fl_container);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onfinish() {
        // Called by CoolFragment; puts the result fragment in the same fl_container.
        showCoolResultFragment();
    }
}
