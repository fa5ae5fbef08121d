/*
 * Lists the user's devices. A background thread fetches the list with the user's token,
 * base64-decodes the data field into JSON and parses it with Gson into DeviceItems. The adapter's
 * contents are then replaced on the UI thread. Tapping any device only sets AppState.deviceChanged
 * and closes the screen.
 */
package com.prilevan.switcher.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.util.ArrayList;

import sd.AdapterClickHost;
import sd.ApiClient;
import sd.ApiResult;
import sd.AppConfig;
import sd.AppLog;
import sd.AppState;
import sd.DeviceAdapter;
import sd.DeviceItem;
import sd.QrCodeUtils;

public class DeviceActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<DeviceItem> {
    private RecyclerView deviceList;
    private DeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        setDarkTopBar(true);
        deviceList = findViewById(R.id.Activity_Device_List);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviceList.setHasFixedSize(true);
        deviceList.setLayoutManager(layoutManager);
        adapter = new DeviceAdapter(this);
        deviceList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        setTitleText("设备列表");
        loadDevicesAsync();
        setBackClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadDevicesAsync() {
        handler.showLoading("请稍后");
        // The loading message goes up first, and the network call then runs off the UI thread.
        new Thread(this::loadDevices).start();
    }

    private void loadDevices() {
        ApiResult result = ApiClient.getDeviceList(CoreApplication.getUserData().getToken());
        // Dismissed before the result is checked, so the loading message closes on every path
        // below.
        handler.dismissLoading();
        // A non-zero code shows the server message, and the list keeps whatever it held before.
        if (result.getCode() != 0) {
            handler.showToast(result.getMessage());
            return;
        }
        try {
            // A malformed base64 or JSON payload throws into the catch below, which shows a data
            // error toast.
            byte[] data = Base64.decode(result.getData().getBytes(), Base64.DEFAULT);
            String json = new String(data);
            AppLog.log(json);
            // The DeviceListToken subclass carries the ArrayList<DeviceItem> type that Gson needs
            // to build typed items.
            ArrayList<DeviceItem> items = QrCodeUtils.getGson().fromJson(json, new DeviceListToken().getType());
            // A null result, for example from an empty payload, and an empty list both end in the
            // same no-data toast without touching the adapter.
            if (items == null || items.size() == 0) {
                handler.showToast("没有数据");
                return;
            }
            // The data is swapped and the list refreshed together on the UI thread.
            runOnUiThread(() -> {
                adapter.clearItems();
                adapter.setData(items);
                refreshAdapter();
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.showToast("数据异常");
        }
    }

    private void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, DeviceItem item) {
        // Neither the position nor the item is stored here, so the only result is the flag.
        AppState.deviceChanged = true;
        finish();
    }
}
