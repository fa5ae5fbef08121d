/*
 * Binds each CacheListItem to a list row showing its icon, its name, the size of its APK file and
 * its cache size. The check mark flips the item's selection and then calls back the activity held
 * in the public field. Tapping anywhere else on the row opens the system's app-details settings
 * page for that package.
 */
package com.zenvarix.ovh.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.bean.CacheListItem;
import com.zenvarix.ovh.ui.main.AdminApkActivity;
import com.zenvarix.ovh.utils.FileSizeUtil;

import java.io.File;
import java.util.List;

public class ApkInfoAdapter extends BaseQuickAdapter<CacheListItem, BaseViewHolder> {
    /**
     * Must be set before a check mark is tapped, because the click handler calls upClearStatus on
     * it.
     */
    public AdminApkActivity activity;

    public ApkInfoAdapter(int layoutResId,@Nullable List<CacheListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CacheListItem item) {
        helper.setImageDrawable(R.id.img_icon,item.mIcon);
        helper.setText(R.id.tv_name,item.appName);
        // The app size is read from the file at apkPath on every bind, not from apkSize.
        // File.length() gives 0 when that file is missing.
        helper.setText(R.id.tv_version,"应用："+FileSizeUtil.formatFileSize(new File(item.apkPath).length())+" 缓存："+FileSizeUtil.formatFileSize(item.mCacheSize));

        ImageView img_choose = helper.getView(R.id.img_choose);
        img_choose.setSelected(item.isSelect);
        // Selection is stored on the item, not the view, so a recycled row shows the right state
        // again at the setSelected call above.
        helper.getView(R.id.img_choose).setOnClickListener(l->{
            item.isSelect = !item.isSelect;
            img_choose.setSelected(item.isSelect);
            activity.upClearStatus();
        });
        helper.itemView.setOnClickListener(l->{
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + item.mPackageName));
            mContext.startActivity(intent);
        });

    }
}
