package com.prilevan.switcher.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sd.DeviceItem;

/**
 * The subclass keeps ArrayList<DeviceItem> for Gson through getType(); the activity field plays no
 * part in that.
 */
public class DeviceListToken extends TypeToken<ArrayList<DeviceItem>> {
    public final DeviceActivity activity;

    public DeviceListToken(DeviceActivity activity) {
        this.activity = activity;
    }
}
