/*
 * Binds each CacheInfo to a row showing its title and formatted size. Status 1 spins a loading
 * icon, and any other status shows a static blue circle. Tapping the row flips the item's
 * selection and the selected state of the size label. It does not call back to the activity.
 */
package com.zenvarix.ovh.ui.adapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.bean.CacheInfo;
import com.zenvarix.ovh.ui.main.CacheCleanActivity;
import com.zenvarix.ovh.utils.FileSizeUtil;

import java.util.List;

public class CacheCleanAdapter extends BaseQuickAdapter<CacheInfo, BaseViewHolder> {

    public CacheCleanActivity activity;

    public CacheCleanAdapter(int layoutResId,@Nullable List<CacheInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CacheInfo item) {
        helper.setText(R.id.tv_name,item.title);

        TextView tv_choose = helper.getView(R.id.tv_choose);
        tv_choose.setSelected(item.isSelect);
        tv_choose.setText(FileSizeUtil.formatFileSize(item.size));

        ImageView img_staus = helper.getView(R.id.img_staus);
        // Status 1 means the category is still being scanned. CacheInfo starts every item at 1.
        if (item.status ==1){
            img_staus.setImageResource(R.drawable.ic_scan_loading);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_safe);
            img_staus.startAnimation(animation);
        }else{
            // The row may be a recycled view still spinning from an earlier scanning item, so the
            // animation is cleared before the finished icon is set.
            img_staus.clearAnimation();
            img_staus.setImageResource(R.drawable.ic_circle_blue);
        }

        // The listener is replaced on each bind so that it always captures the item now shown in
        // this row. The toggle changes only the item and this label; no adapter notify follows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isSelect = !item.isSelect;
                tv_choose.setSelected(item.isSelect);
            }
        });

    }

}
