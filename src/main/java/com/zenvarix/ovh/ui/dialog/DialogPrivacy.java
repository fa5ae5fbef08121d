/*
 * Shows a modal privacy notice whose HTML text carries two clickable ranges that open the license
 * agreement and privacy policy screens. Agree and cancel each write a boolean into a private
 * SharedPreferences file, dismiss the dialog, then call the single onClickListener. The caller
 * therefore has to read the stored flag to tell the two choices apart. The back key is swallowed,
 * so the dialog is left through one of the buttons.
 */
package com.zenvarix.ovh.ui.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.main.LicenseAgreementActivity;
import com.zenvarix.ovh.ui.main.PrivacyActivity;

public class DialogPrivacy extends BaseDialog{

    private TextView mBtnCancel;
    private TextView mBtnRight;
    /**
     * Shared by both buttons; the agree button does nothing at all until a listener is set.
     */
    private onClickListener mOnClickListener;
    private TextView tvBref;

    /**
     * Name of the preferences file holding the agreement flag; code that reads the flag must use
     * the same file name and the same key.
     */
    private String PREFER_CONFIG_NAME="sjkl";
    /**
     * 是否同意隐私政策
     */
    private String PREFER_NAME_POLICY_NAME="privacy_policy";

    public DialogPrivacy(Context context) {
        super(context);

    }

    @Override
    protected float getWidthScale() {
        return 0.9f;
    }

    @Override
    protected AnimatorSet getEnterAnim() {
        return null;
    }

    @Override
    protected AnimatorSet getExitAnim() {
        return null;
    }

    @Override
    protected void init() {
        mBtnCancel = this.findViewById(R.id.btn_cancel);
        mBtnRight = this.findViewById(R.id.btn_right);
        tvBref = this.findViewById(R.id.tv_bref);

        String txt = "\t\t感谢您的信任下载并使用" + context.getResources().getString(R.string.app_name) + "APP。<br/>" +
                "\t\t我们深知个人信息对您的重要性，一直采取严格的安全保护措施来保障您的个人信息安全。" +
                "未经您的授权，绝不会向任何第三方提供您的信息。在您使用本APP时，需要您授权以下权限：" +
                "<font color='#000000'><strong>存储</strong></font>--用于应用数据的保存。" +
                "<font color='#000000'><strong>定位信息</strong></font>--确定设备位置，以保证新旧手机连接" +
                "成功的快速性。<br/>" +
                "\t\t我们为了更好的保护您的隐私和个人信息安全，根据国家相关法律规定和标准制定了" +
                "《" + context.getResources().getString(R.string.app_name) + "用户许可授权协议》和《" + context.getResources().getString(R.string.app_name) + "用户隐私政策》，" +
                "请您在使用前仔细阅读并了解。<br/>" +
                "\t\t若您同意上述用户许可授权协议和隐私保护政策，请点击“同意”并开始使用我们的产品和服务。我们必会竭尽全力保护您的隐私和信息安全。";

        // The spans are set on the text rendered by Html.fromHtml, so the offsets below count
        // characters after the tags are removed and br becomes a line break. They also shift with
        // the length of app_name, and setSpan throws if the rendered text ends before a range
        // does.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(Html.fromHtml(txt));
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(getContext(), LicenseAgreementActivity.class);
                context.startActivity(intent);

            }

        }, 192, 208, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), PrivacyActivity.class);
                context.startActivity(intent);
            }

        }, 210,223 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans still render, but taps on them never reach
        // onClick.
        tvBref.setMovementMethod(LinkMovementMethod.getInstance());
        tvBref.setText(span);


        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    SharedPreferences sp = context.getSharedPreferences(PREFER_CONFIG_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // commit writes synchronously, so the flag is stored before dismiss and before
                    // the listener runs.
                    editor.putBoolean(PREFER_NAME_POLICY_NAME, true).commit();

                    dismiss();
                    mOnClickListener.onClick();

                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike agree, cancel stores false and dismisses even when no listener is set.
                SharedPreferences sp = context.getSharedPreferences(PREFER_CONFIG_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(PREFER_NAME_POLICY_NAME, false).commit();

                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true here without calling the superclass keeps the default back handling from
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键的操作
            return true;
        } else {
            return false;
        }
    }


    public void setOnClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    public interface onClickListener {
        void onClick();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_privacy;
    }
}
