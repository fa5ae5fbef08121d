package com.prilevan.switcher.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import sd.Product;

public class WaitSendActivity$ProductListType extends TypeToken<List<Product>> {
    public final WaitSendActivity activity;
    public WaitSendActivity$ProductListType(WaitSendActivity activity) {
        this.activity = activity;
    }
}
