package com.zenvarix.ovh.ui.bean;

import android.graphics.drawable.Drawable;

/** One installed app with its sizes in bytes; isSelect is its tick in the app manager. */
public class CacheListItem {
    public String mPackageName;
    public String appName;
    public Drawable mIcon;
    public String apkPath;
    public long mCacheSize;
    public long dataSize;
    public long apkSize;
    public boolean isSelect;
}
