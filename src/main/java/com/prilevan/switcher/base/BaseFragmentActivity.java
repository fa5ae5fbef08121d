/*
 * Abstract fragment host that tracks its own currentFragment and a Stack of BaseFragments,
 * separate from the FragmentManager's back stack. pushFragment and restorePreviousFragment remove
 * fragments from the container. A push saves the outgoing fragment on the stack, and a pop re-adds
 * it and hands it the departing fragment's result. switchFragment hides and shows fragments
 * instead, and uses the same stack to tell which fragments were already added. fragmentManager is
 * set in onCreate, so these methods need onCreate to have run. The class also applies the same
 * top-bar and status-bar styling as BaseActivity, and leaves initData to subclasses.
 */
package com.prilevan.switcher.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prilevan.switcher.R;

import java.util.Stack;

import sd.AppConfig;
import sd.MessageHandler;
import androidx.fragment.app.FragmentTransaction;
import androidx.annotation.LayoutRes;
import sd.BaseFragment;
import androidx.annotation.IdRes;

public abstract class BaseFragmentActivity extends FragmentActivity implements MessageHandler.MessageListener {
    /**
     * Stays 0 until a subclass assigns it; addFragment, popFragment and switchFragment all use it.
     */
    @IdRes
    public int containerId;
    public Context appContext;
    public FragmentManager fragmentManager;
    public MessageHandler messageHandler;
    public BaseFragment currentFragment;
    private Stack<BaseFragment> backStack = new Stack<BaseFragment>();

    /*
     * 添加一个碎片
     * */
    public void pushFragment(BaseFragment fragment, boolean addToStack, @IdRes int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations are set before the remove and add calls so they apply to both.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        if (currentFragment != null) {
            // The outgoing fragment is removed, not hidden. When addToStack is false it is not
            // kept anywhere, so popFragment cannot bring it back.
            transaction.remove(currentFragment);
            if (addToStack) {
                backStack.push(currentFragment);
            }
        }
        // The host activity is set before the add is queued.
        fragment.setHostActivity(this);
        transaction.add(containerId, fragment);
        transaction.commit();
        // commit only schedules the transaction, so currentFragment already points at the new
        // fragment before it is attached.
        currentFragment = fragment;
    }

    public void addFragment(BaseFragment fragment, boolean addToStack) {
        pushFragment(fragment, addToStack, this.containerId);
    }

    public void popFragment() {
        restorePreviousFragment(this.containerId);
    }

    public void restorePreviousFragment(@IdRes int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no current fragment the transaction is never committed and nothing changes.
        if (currentFragment != null) {
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            // 销毁碎片
            transaction.remove(currentFragment);
            // With an empty stack the current fragment is still removed, while currentFragment
            // keeps its reference to it.
            if (!backStack.isEmpty()) {
                BaseFragment fragment = backStack.pop();
                transaction.add(containerId, fragment);
                // The departing fragment's request code, result code and data go to the restored
                // fragment's onFragmentResult before the commit runs.
                if (currentFragment.hasResult()) {
                    fragment.onFragmentResult(currentFragment.getRequestCode(), currentFragment.getResultCode(),
                            currentFragment.getResultData());
                }
                currentFragment = fragment;
            }
            transaction.commit();
        }
    }

    public void switchFragment(BaseFragment fragment, int animIn, int animOut) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are used only when both ids are positive; the pop animations are
        // fixed.
        if (animIn > 0 && animOut > 0) {
            transaction.setCustomAnimations(animIn, animOut, R.anim.activity_in_left, R.anim.activity_out_right);
        }
        if (currentFragment != null) {
            // Hiding keeps the fragment attached with its state, and onHidden is called directly
            // rather than left to the framework.
            transaction.hide(currentFragment);
            currentFragment.onHidden();
        }
        // A fragment already on the stack is shown again. On its first switch it is pushed, given
        // this host and added to containerId, so later switches reuse it.
        if (backStack.contains(fragment)) {
            transaction.show(fragment);
            fragment.onShown();
        } else {
            backStack.add(fragment);
            fragment.setHostActivity(this);
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * @usage 设置顶部样式
     */
    public void setDarkTopBar(boolean dark) {
        //状态栏文字颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same styling as BaseActivity.setDarkTopBar: dark icons with layout fullscreen when
            // dark, otherwise fullscreen with stable.
            if (dark) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        //返回
        View view = findViewById(R.id.Layout_Top_Btn_Back);
        // The back icon is black when dark and white otherwise; the cast assumes an ImageView.
        if (view != null) {
            if (dark) {
                ((ImageView) view).setImageResource(R.drawable.btn_back_black);
            } else {
                ((ImageView) view).setImageResource(R.drawable.btn_back_white);
            }
        }

        //标题
        view = findViewById(R.id.Layout_Top_Txt_Title);
        // The title text is dark grey when dark and white otherwise.
        if (view != null) {
            if (dark) {
                ((TextView) view).setTextColor(Color.parseColor("#333333"));
            } else {
                ((TextView) view).setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context rather than the activity.
        this.appContext = getApplicationContext();
        // Must be set before any push, pop or switch, since each begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        //布局
        View view = findViewById(R.id.Layout_Status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window flags are set before the placeholder is sized, the reverse of BaseActivity's
            // order, with the same result.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = AppConfig.statusBarHeight;
                view.setLayoutParams(params);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Nothing here calls it; each subclass decides when to load its data.
     */
    public abstract void initData();

}
