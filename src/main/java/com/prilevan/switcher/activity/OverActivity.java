/*
 * Completion screen that shows the transferred size and elapsed time taken from the "Size" and
 * "Time" intent extras. OK closes it. When the intent has a "NewPhone" extra and at least one APK
 * file is counted, a pulsing button that opens AppManagerActivity is also shown. Back presses do
 * nothing.
 */
package com.prilevan.switcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.newPhone.AppManagerActivity;
import com.prilevan.switcher.base.BaseActivity;

public class OverActivity extends BaseActivity {
    private void onCloseClicked(View v) {
        finish();
    }

    private void onAppManagerClicked(View v) {
        // Finishing first means that returning from the app manager does not land back on this
        // screen.
        finish();
        startActivity(new Intent(this, AppManagerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over);
        ((TextView) findViewById(R.id.Activity_Over_Tip)).setText(String.format("传输数据%s\n用时%s", getIntent().getStringExtra("Size"), getIntent().getStringExtra("Time")));
        findViewById(R.id.Activity_Over_Btn_OK).setOnClickListener(this::onCloseClicked);
        if (getIntent().hasExtra("NewPhone") && AppManagerActivity.countApkFiles(this) > 0) {
            findViewById(R.id.Activity_Over_Btn_AppManager).setOnClickListener(this::onAppManagerClicked);
            findViewById(R.id.Activity_Over_Btn_AppManager).setVisibility(View.VISIBLE);
            // Pivots at 0.5 of the view's own width and height, so the button grows around its
            // centre.
            ScaleAnimation phoneTipAnimation = new ScaleAnimation(
                    1, 1.2f, 1, 1.2f,  // 从正常大小(1)缩放到1.2倍
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            phoneTipAnimation.setDuration(300);
            // REVERSE with INFINITE repeats makes the button grow to 1.2 over 300 ms and then
            // shrink back, a 600 ms pulse that never stops.
            phoneTipAnimation.setRepeatMode(Animation.REVERSE);
            phoneTipAnimation.setRepeatCount(Animation.INFINITE);
            phoneTipAnimation.setInterpolator(new LinearInterpolator());
            findViewById(R.id.Activity_Over_Btn_AppManager).startAnimation(phoneTipAnimation);
        }
    }

    /**
     * The empty body disables the back key, so the OK button is the way out.
     */
    @Override
    public void onBackPressed() {
    }
}
