/*
 * Starts a score scan animation when its view is created and finishes the host activity when the
 * animation's callback fires. Any exception during that setup is printed, and the screen is then
 * left without the callback.
 */
package com.zenvarix.ovh.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.view.ScoreScanView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MemoryCleanResultFragment extends BaseFragment {
    @BindView(R.id.scan_view)
    ScoreScanView scanView;
    private ActivityManager activityManager;
    private ArrayList<String> list;

    /**
     * Strips any suffix after ':', so "com.app:remote" becomes "com.app". It then calls
     * killBackgroundProcesses and, through reflection, the hidden forceStopPackage. Any exception,
     * including a missing method or a refused call, is only printed.
     */
    private void killBackgroundProcesses(String processName) {
        try {
            if (processName.indexOf(":") != -1) {
                processName = processName.split(":")[0];
            }
            activityManager.killBackgroundProcesses(processName);
            Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage",
                    String.class);
            method.setAccessible(true);
            method.invoke(activityManager, processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_memory_over;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initView(View view) {
        try {
            activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // The values 30 and 6000 ms go straight to ScoreScanView, and the callback is attached
            // only after the animation has started.
            scanView.startAnim(30, 6000l);
            scanView.setCallBack(new ScoreScanView.DelayCallBack() {
                @Override
                public void callBack() {
                    mActivity.finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
