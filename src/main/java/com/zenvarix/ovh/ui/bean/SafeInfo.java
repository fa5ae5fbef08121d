package com.zenvarix.ovh.ui.bean;

/** A security check row: status 0 waiting, 1 scanning, 2 done. */
public class SafeInfo {
    public String title;
    public int status;

    public SafeInfo(String title, int status) {
        this.title = title;
        this.status = status;
    }
}
