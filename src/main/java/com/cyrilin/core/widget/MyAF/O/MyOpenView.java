/*
 * Shows splash ads in a layout inflated by initView, which stays hidden until show runs. show
 * stores the activity and callback and asks the base class to prepare ads for the container id. It
 * then either closes at once or makes the view visible and loads the first ad in adQueue. Each
 * load failure reports an "AdOpen" analytics event and moves to the next queued ad, and an empty
 * queue ends in onAdDismissed, which calls callback.onClose. A successful load notifies the
 * callback and shows the countdown, while a click marks the view dismissed and closes it after 500
 * ms only when delay is set.
 */
package com.cyrilin.core.widget.MyAF.O;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import sd.AdListener;
import sd.AppLog;
import sd.BaseAdView;
import sd.OpenAd;
import sd.R;

/**
 * 功能：开屏广告UI
 */

public class MyOpenView extends BaseAdView<OpenAd> implements AdListener {

    private Activity activity;

    /**
     * A message whose what is 467 runs onLoadFail on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 467) onLoadFail();
        }
    };

    /**
     * 容器
     */
    private ViewGroup container;

    /**
     * 广告视图
     */
    public View adView;

    public TextView countdownText;

    /**
     * 是否显示状态
     */
    private boolean shown = false;

    /**
     * 是否移除状态
     */
    private boolean dismissed = false;

    /**
     * 广告回调
     */
    private AdCallback callback;

    public MyOpenView(Context context) {
        super(context);
    }

    public MyOpenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOpenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public OpenAd createAd(String type) {
        return null;
    }

    /**
     * Runs on the worker thread started by onUserClick, sleeps there for 500 ms, then posts
     * notifyDismissed so the callback runs on the UI thread.
     */
    private void delayDismiss() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        post(this::notifyDismissed);
    }

    /**
     * 通知广告移除
     */
    private void notifyDismissed() {
        // callback is set only in show, so show must have run first.
        callback.onClose();
    }

    private void loadNextAd() {
        if (adQueue != null && adQueue.size() > 0) {
            currentAd = adQueue.remove(0);
            // Null entries are skipped by recursing; each call removes one entry, so the recursion
            // ends once the queue is empty.
            if (currentAd == null) loadNextAd();
            else ((OpenAd) currentAd).load();
        } else onAdDismissed();
    }

    /**
     * 界面恢复时调用，若广告已被点击或移除则关闭
     */
    public void resumeAd() {
        AppLog.info(tag + "-onResume-");
        // dismissed is set by a click or by onAdDismissed; resuming after either closes through
        // the callback.
        if (dismissed)
        {
                callback.onClose();
        }
    }

    /**
     * 广告展示
     *
     * @param container 广告容器
     */
    public void show(int container, Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!prepareAds(container)) {
            onAdDismissed();
            return;
        }
        setVisibility(View.VISIBLE);
        // this.container is the field set by initView; the int parameter of the same name is only
        // passed to prepareAds.
        this.container.setVisibility(View.VISIBLE);
        loadNextAd();
    }

    @Override
    public void onLoadFail() {
        AppLog.info(tag + "-onLoadFail-" + ((OpenAd) currentAd).adType);
        Map<String, String> param = new HashMap<>();
        param.put("Type", ((OpenAd) currentAd).adType);
        param.put("Status", "LoadFail");
        MobclickAgent.onEvent(activity, "AdOpen", param);
        loadNextAd();
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_open_ad, this, true);
        container = findViewById(R.id.ad_container);
        adView = findViewById(R.id.ad_view);
        countdownText = findViewById(R.id.countdown_text);
        if (!isInEditMode()) setVisibility(View.GONE);
    }

    @Override
    public void onTime(long time) {
        AppLog.info(tag + "-onTime-" + ((OpenAd) currentAd).adType);
        // Converts milliseconds to whole seconds plus one: 2500 gives 2 + 1 = 3. Only 0 to 9 are
        // shown, so 9000 ms or more leaves the text unchanged.
        int n = (int) (time / 1000) + 1;
        if (n >= 0 && n < 10)
            countdownText.setText(String.format("%s %d", getContext().getString(R.string.countdown_label), n));
    }

    @Override
    public void onUserClick(boolean delay) {
        AppLog.info(tag + "-onUserClick-" + ((OpenAd) currentAd).adType);
        dismissed = true;
        Map<String, String> param = new HashMap<>();
        param.put("Type", ((OpenAd) currentAd).adType);
        param.put("Status", "UserClick");
        MobclickAgent.onEvent(activity, "AdOpen", param);
        if (delay) new Thread(this::delayDismiss).start();
    }

    @Override
    public void onAdDismissed() {
        dismissed = true;
        if (currentAd != null) AppLog.info(tag + "-onAdDismissed-" + ((OpenAd) currentAd).adType);
        callback.onClose();
    }

    @Override
    public void onLoadSuccess() {
        AppLog.info(tag + "-onLoadSuccess-" + ((OpenAd) currentAd).adType);
        Map<String, String> param = new HashMap<>();
        param.put("Type", ((OpenAd) currentAd).adType);
        param.put("Status", "LoadSuccess");
        MobclickAgent.onEvent(activity, "AdOpen", param);
        callback.onLoadSuccess();
        countdownText.setVisibility(VISIBLE);
    }

    public interface AdCallback {
        void onLoadSuccess();

        void onClose();
    }

}
