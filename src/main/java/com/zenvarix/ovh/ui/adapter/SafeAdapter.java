package com.zenvarix.ovh.ui.adapter;

import androidx.annotation.Nullable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.bean.SafeInfo;

import java.util.List;

public class SafeAdapter extends BaseQuickAdapter<SafeInfo, BaseViewHolder> {

    public SafeAdapter(int layoutResId,@Nullable List<SafeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SafeInfo item) {

        ImageView imageView = helper.getView(R.id.img_ani);
        helper.setText(R.id.tv_name,item.title);
        // Only status 2 reads as safe; every other value, including 0, shows the scanning label.
        helper.setText(R.id.tv_status,item.status==2?"安全":"扫描中");
        // 1 spins the loader and 2 stops it and shows the green circle. Any other value leaves the
        // icon as the layout or the previous bind left it.
        if (item.status==1){
            imageView.setImageResource(R.drawable.ic_scan_loading);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_safe);
            imageView.startAnimation(animation);
        }else if (item.status==2){
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.ic_circle_green);
        }
    }

}
