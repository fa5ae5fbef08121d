package com.zenvarix.ovh.ui.bean;

/**
 * status starts at 1, which CacheCleanAdapter shows as scanning. Any other value shows as done.
 */
public class CacheInfo {

    public int icon;
    public String title;
    public String context;
    public long size;
    public int status = 1;
    public boolean isSelect;

    public CacheInfo(String title, long size, boolean isSelect) {
        this.title = title;
        this.size = size;
        this.isSelect = isSelect;
    }
}
