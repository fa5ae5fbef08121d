package com.zenvarix.ovh.ui.bean;

/** A security check row: staus 0 waiting, 1 scanning, 2 done. */
public class SafeInfo {
    public String title;
    public int staus;

    public SafeInfo(String title, int staus) {
        this.title = title;
        this.staus = staus;
    }
}
