/*
 * Base activity that gives screens shared top-bar helpers, an edge-to-edge status bar and a forced
 * logout. The top-bar helpers look up fixed view ids and do nothing when the current layout lacks
 * that view. setContentView is overridden, so the status-bar setup runs whenever a layout resource
 * is set. onCreate creates the MessageHandler that forceLogout uses, so forceLogout needs onCreate
 * to have run. When checkLoginOnResume is set, onResume forces a logout if CoreApplication reports
 * no local or no remote device.
 */
package com.prilevan.switcher.base;

import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.StartActivity;

import sd.AppConfig;
import sd.MessageHandler;
import androidx.annotation.LayoutRes;

public class BaseActivity extends AppCompatActivity implements MessageHandler.MessageListener {
    /**
     * Starts at construction time and is overwritten on each pause; nothing here reads it.
     */
    public long lastPauseTime = System.currentTimeMillis();
    /**
     * False by default; a subclass sets it to opt into the device check in onResume.
     */
    public boolean checkLoginOnResume = false;
    /**
     * Null until onCreate runs.
     */
    public MessageHandler handler;

    /**
     * @usage 设置顶部样式
     */
    public void setDarkTopBar(boolean dark) {
        //状态栏文字颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSystemUiVisibility replaces the whole flag set. The dark branch asks for dark
            // status-bar icons with layout fullscreen, which drops the LAYOUT_STABLE flag that
            // setContentView set. The other branch restores fullscreen with stable.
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
        // Swaps the back icon to black for a dark bar and to white otherwise; the cast assumes
        // this id is an ImageView.
        if (view != null) {
            if (dark) {
                ((ImageView) view).setImageResource(R.drawable.btn_back_black);
            } else {
                ((ImageView) view).setImageResource(R.drawable.btn_back_white);
            }
        }

        //标题
        view = findViewById(R.id.Layout_Top_Txt_Title);
        // Title text becomes dark grey for a dark bar and white otherwise.
        if (view != null) {
            if (dark) {
                ((TextView) view).setTextColor(Color.parseColor("#333333"));
            } else {
                ((TextView) view).setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * @usage 返回键
     */
    public void setBackClickListener(View.OnClickListener clickListener) {
        View view = findViewById(R.id.Layout_Top_Btn_Back);
        if (view != null) {
            // The button is made visible only once a listener is attached, so the layout's own
            // visibility holds until then.
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * @usage 辅助标题
     */
    public void setOtherTitle(String title) {
        View view = findViewById(R.id.Layout_Top_Txt_OtherTitle);
        if (view != null) {
            ((TextView) view).setText(title);
        }
    }

    /**
     * @usage 标题
     */
    public void setTitleText(String title) {
        View view = findViewById(R.id.Layout_Top_Txt_Title);
        if (view != null) {
            ((TextView) view).setText(title);
        }
    }

    /**
     * @usage 强制注销
     */
    @Override
    public void onForceLogout() {
        forceLogout();
    }

    /**
     * @usage 右侧
     */
    public void setOtherClickListener(View.OnClickListener clickListener) {
        View view = findViewById(R.id.Layout_Top_Btn_Other);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * @usage 强制登出
     */
    public void forceLogout() {
        // Shows the message, closes this screen, then opens StartActivity; handler must already
        // exist from onCreate.
        handler.showMessage("登陆超时");
        finish();
        startActivity(new Intent(this, StartActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as both arguments.
        handler = new MessageHandler(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查两边是否都登录了
        if (checkLoginOnResume && (CoreApplication.getLocalDevice() == null || CoreApplication.getRemoteDevice() == null)) {
            forceLogout();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // super runs first so findViewById below searches the newly set layout.
        super.setContentView(layoutResID);
        //布局
        View view = findViewById(R.id.Layout_Status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //高度
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The status placeholder view takes the status-bar height, so content below it
                // clears the transparent status bar drawn over the layout.
                params.height = AppConfig.statusBarHeight;
                view.setLayoutParams(params);
            }
            //全屏展示
            Window window = getWindow();
            // Android draws a custom status-bar colour only when the translucent flag is cleared
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence this order before the colour is
            // set to transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            if (view != null) {
                // Below Lollipop the placeholder is removed from layout instead of sized.
                view.setVisibility(View.GONE);
            }
        }
    }
}
