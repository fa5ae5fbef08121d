/*
 * Binds each AppProcessInfo to a row showing its name and icon, and lets a tap on the row flip the
 * item's checked flag, which is shown as the selected state of the size view.
 */
package com.zenvarix.ovh.ui.fragment;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilevan.switcher.R;
import com.zenvarix.ovh.service.AppProcessInfo;

import java.util.List;

public class ApkTitleAdapter extends BaseQuickAdapter<AppProcessInfo,BaseViewHolder> {

    public ApkTitleAdapter(@Nullable List<AppProcessInfo> data) {
        super(R.layout.item_apk_title,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppProcessInfo item) {
        helper.setText(R.id.tv_name,item.appName);
        helper.setImageDrawable(R.id.img_icon,item.icon);
        TextView tv_size = helper.getView(R.id.tv_size);
        // The row shows and toggles the item's own checked flag, so a toggle survives rebinding.
        tv_size.setSelected(item.checked);
        // The listener is set again on every bind, so a recycled row toggles only the item it now
        // shows.
        helper.itemView.setOnClickListener(l->{
            item.checked = !item.checked;
            tv_size.setSelected(item.checked);
        });
    }
}
