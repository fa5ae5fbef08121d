/*
 * Row widget that inflates a layout holding a checkbox image, a name, an optional size label, a
 * selectable-text label and an arrow, and keeps references to them. Its setters return this so
 * calls can be chained. An integer status of 0, 1 or 2 picks the checkbox drawable.
 */
package com.prilevan.switcher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevan.switcher.R;

import androidx.annotation.Nullable;

/*
 * @Usage 发送方式
 *
 *          [复选框] [标题]  <<<<<  [192M]
 *
 **/
public class SendTypeLayout extends LinearLayout {
    /**
     * The field starts at 0 while the checkbox keeps whatever image the layout gives it.
     * setStatus(0) on a new instance returns early and leaves that image as is.
     */
    private int status = 0;
    private View arrowView;
    private TextView nameView, sizeView, selectView;
    private ImageView checkView;

    public SendTypeLayout(Context context) {
        // Passes null attrs to the two-argument constructor, so both paths inflate exactly once.
        this(context, null);
    }

    public SendTypeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_send_type, this, true);
        checkView = findViewById(R.id.Layout_SendType_Chb);
        nameView = findViewById(R.id.Layout_SendType_Name);
        sizeView = findViewById(R.id.Layout_SendType_Size);
        selectView = findViewById(R.id.Layout_SendType_Select);
        arrowView = findViewById(R.id.Layout_SendType_Arrow);
    }

    /**
     * @param size 大小
     * @usage 是否设置大小
     */
    public SendTypeLayout setSize(String size) {
        // A null or empty size hides the label and clears it from layout instead of showing blank
        // text.
        if (TextUtils.isEmpty(size)) {
            sizeView.setVisibility(GONE);
        } else {
            sizeView.setVisibility(VISIBLE);
            sizeView.setText(size);
        }
        return this;
    }

    /**
     * @usage 隐藏箭头
     */
    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }

    /**
     * @return 获取状态
     * @usage 0未选中 1选中 2禁用
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status 状态
     * @usage 0未选中 1选中 2禁用
     */
    public SendTypeLayout setStatus(int status) {
        // A status equal to the current one returns at once without touching the image. Values
        // other than 0, 1 or 2 are stored but leave the image unchanged.
        if (this.status == status) return this;
        this.status = status;
        if (status == 0) {
            checkView.setImageResource(R.drawable.item_checkbox_normal);
        } else if (status == 1) {
            checkView.setImageResource(R.drawable.item_checkbox_press);
        } else if (status == 2) {
            checkView.setImageResource(R.drawable.item_checkbox_disable);
        }
        return this;
    }

    /**
     * @usage 设置可选中文字
     */
    public SendTypeLayout setSelectText(String txt) {
        selectView.setText(txt);
        return this;
    }

    /**
     * @usage 设置名称
     */
    public SendTypeLayout setName(String txt) {
        nameView.setText(txt);
        return this;
    }
}
