/*
 * Plays a looping sweep animation on one view and, after a fixed delay, asks the host CoolActivity
 * to switch to the result screen and stops the animation. The animator and the timer are both
 * created in initView and both released in onDestroyView. If the view is torn down before the
 * delay ends, the switch is never triggered.
 */
package com.zenvarix.ovh.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.main.CoolActivity;
import com.zenvarix.ovh.utils.ZUiUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CoolFragment extends BaseFragment {
    @BindView(R.id.view_san)
    View viewSan;
    @BindView(R.id.frame)
    LinearLayout frame;
    @BindView(R.id.tv_toast)
    TextView tvToast;
    private AnimationFinish animationFinish;
    private ObjectAnimator objectAnimator;
    private Disposable timer;

    public void setAnimationFinish(AnimationFinish animationFinish){
        this.animationFinish=animationFinish;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cool;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView(View view) {
        // The keyframes 0, screen height and 0 are evenly spaced, so each 4000 ms cycle moves the
        // view down to the screen height and back. The interpolator eases the whole cycle
        // symmetrically, so the bottom is reached at 2000 ms.
        objectAnimator = ObjectAnimator.ofFloat(viewSan, "translationY",0,
                ZUiUtils.getScreenHeight(),0);

        objectAnimator.setDuration(4000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);//动画无限次播放
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());//设置了动画的变化速率
        objectAnimator.start();
        // Fires once after 9000 ms, about two and a quarter passes, regardless of where the
        // animation is. mActivity must be a CoolActivity. A failed cast or switch is only printed,
        // and the animator then keeps running until the view goes.
        timer = Flowable.timer(9000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            ((CoolActivity)mActivity).showCoolResultFragment();
                            objectAnimator.cancel();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Both fields are set only in initView, so this relies on initView having run. Disposing the
     * timer first keeps a pending switch from reaching a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.dispose();
        objectAnimator.cancel();
    }

    public interface AnimationFinish{
        void onfinish();
    }
}
