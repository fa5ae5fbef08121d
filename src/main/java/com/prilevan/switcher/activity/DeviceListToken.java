package com.prilevan.switcher.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sd.DeviceItem;

/**
 * The subclass keeps ArrayList<DeviceItem> for Gson through getType().
 */
public class DeviceListToken extends TypeToken<ArrayList<DeviceItem>> {
}
