package com.zenvarix.ovh.ui.bean;

/**
 * status starts at 1, which CacheCleanAdapter shows as scanning. Any other value shows as done.
 */
public class CacheInfo {

    public int icon;
    public String title;
    public String context;
    // Written by the scan's io thread and read by the main thread.
    public volatile long size;
    public volatile int status = 1;
    public volatile boolean isSelect;

    public CacheInfo(String title, long size, boolean isSelect) {
        this.title = title;
        this.size = size;
        this.isSelect = isSelect;
    }
}
