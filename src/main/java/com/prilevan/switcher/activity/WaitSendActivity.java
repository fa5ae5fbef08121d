/*
 * Runs the waiting screen shown on both phones after they connect and before a transfer starts,
 * with the IsNew intent flag choosing the old-phone (sending) or new-phone role. onCreate fills
 * the item grid and totals from the SendData JSON and registers as listener on the shared session
 * in AppConfig.connection. While resumed, a background loop sends this phone's PhoneInfo to the
 * peer every 200 ms. onMessage reacts to peer packets by their first byte: it stores the peer's
 * phone info, moves to ReceiveActivity, or passes payment state. Payment loads the product list,
 * creates an order, hands it to WeChat and checks the result on resume; after that the send button
 * is clicked or the peer is told.
 */
package com.prilevan.switcher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.core.CoreApplication;
import com.google.gson.reflect.TypeToken;
import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.newPhone.ReceiveActivity;
import com.prilevan.switcher.activity.oldPhone.SendActivity;
import com.prilevan.switcher.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sd.AppConfig;
import sd.ApiClient;
import sd.ApiResult;
import sd.ConfirmDialog;
import sd.ConnectionHolder;
import sd.ItemAdapter;
import sd.MessageDialog;
import sd.MessageHandler;
import sd.PhoneInfo;
import sd.Product;
import sd.QrCodeUtils;
import sd.Session;
import sd.SizeItem;
import sd.ThreeButtonDialog;
import sd.AppLog;

public class WaitSendActivity extends BaseActivity implements View.OnClickListener, Session.SessionListener, IWXAPIEventHandler {

    /**
     * Makes device info be reported at most once per activity, even though the peer's info packet
     * keeps arriving every 200 ms.
     */
    private boolean reportedDevice = false;
    private SharedPreferences prefs;
    private RecyclerView itemList;
    /**
     * True means this phone receives, so its send button is hidden and only the peer can start the
     * transfer.
     */
    private boolean isNewPhone = false;
    /**
     * This phone's own info is built in onCreate, while the peer's arrives in 0xAA packets, so one
     * of the two stays null until the first packet.
     */
    private PhoneInfo oldPhoneInfo, newPhoneInfo;
    private ItemAdapter itemAdapter;
    /**
     * Filled by fetchProductList on a worker thread before message 134 is sent, so handleMessage
     * reads it only after it is set.
     */
    private List<Product> productList;
    private TextView totalSizeText, totalSizeLabel, hourText, hourLabel,
            minuteText, minuteLabel, secondText, secondLabel;

    /**
     * Set in onCreate from items of type 2 and 3 with a nonzero total, and passed to
     * ReceiveActivity as the Contacts and CallLog extras.
     */
    private boolean hasContacts, hasCallLog;
    private long totalSize = 0;
    /**
     * Starts from the MemberLevel extra. It is overwritten by byte 1 of an 0xA5 packet or by the
     * paid product's type, and handed to SendActivity.
     */
    private int memberLevel;
    /**
     * True from the start of payment until a successful status query; while it is true, every
     * resume checks the order again.
     */
    private boolean paying = false;
    /**
     * Volatile because the UI thread clears polling in onPause while the loop thread reads it;
     * pollingThread lets an old loop notice it was replaced.
     */
    private volatile boolean polling = false;
    private volatile Thread pollingThread;
    /**
     * The first product of type 1 in the list. Its type is used for the order and becomes the new
     * member level after payment.
     */
    private Product selectedProduct;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Picks the first product of type 1 and stops there; if no product has type 1, no
            // dialog is shown. The old phone may pay here or ask the new phone to pay, while the
            // new phone only gets a confirm button.
            case 134: // product list loaded
                if (productList != null) {
                    for (Product product : productList) {
                        if (product.getType() == 1) {
                            selectedProduct = product;
                            if (!isNewPhone)
                                new ConfirmDialog(WaitSendActivity.this)
                                        .setPositiveButton((dialog, which) -> onOrderConfirmed(dialog, which), product.getName())
                                        .setNegativeButton((dialog, which) -> showPayOnNewPhone(dialog, which)).show();
                            else
                                new ConfirmDialog(WaitSendActivity.this)
                                        .setPositiveButton((dialog, which) -> onOrderAcknowledged(dialog, which), product.getName())
                                        .show();
                            break;
                        }
                    }
                }
                break;
            case 9: // network error
                handler.dismissLoading();
                new MessageDialog(this, "网络异常-111!")
                        .setPositiveButton((dialog, which) -> onReloadConfirmed(dialog, which), "重试").show();
                break;
        }
    }

    @Override
    public void onMessage(Session session, byte[] bytes) {
        // Dispatches on the first byte. 0xA4 is what the peer's send button sends, so this side
        // moves to ReceiveActivity, with runOnUiThread making the switch on the UI thread.
        if (bytes[0] == (byte) 0xA4) runOnUiThread(() -> goToReceive());
        else if (bytes[0] == (byte) 0xA5) {
            // On the new phone, 0xA5 means the old phone asked it to pay, so the product list is
            // loaded. On the old phone, byte 1 carries the paid member level, and a level above
            // zero starts sending as if the button were pressed.
            if (isNewPhone) reloadProductList();
            else if ((memberLevel = bytes[1]) > 0) runOnUiThread(() -> performSendClick());
        } else if (bytes[0] == (byte) 0xAA) {
            // 0xAA carries the peer's PhoneInfo as JSON. The new phone stores it as the old
            // phone's info; the old phone stores it as the new phone's info and also puts it in
            // slot 1 and the peer info of the shared device info.
            String message = ConnectionHolder.parsePacket(bytes);
            AppLog.info("手机信息:" + message);
            try {
                if (isNewPhone) oldPhoneInfo = QrCodeUtils.getGson().fromJson(message, PhoneInfo.class);
                else {
                    newPhoneInfo = QrCodeUtils.getGson().fromJson(message, PhoneInfo.class);
                    AppConfig.deviceInfo.getPhones()[1] = newPhoneInfo;
                    AppConfig.deviceInfo.setPeerInfo(newPhoneInfo.getInfo());
                }
                // Differing app version codes end the exchange: the listener is removed so no more
                // packets are handled, and a dialog says which side must upgrade.
                if(newPhoneInfo.getVersionCode() != oldPhoneInfo.getVersionCode()) {
                    AppConfig.connection.getSession().setListener(null);
                    handler.post(() -> showVersionTooLow());
                }
                // Only the old phone reports, and only after the first peer info has arrived, so
                // both phone slots are filled by then.
                if (!reportedDevice && !isNewPhone) {
                    reportedDevice = true;
                    // Report the paired devices once, retrying up to three times
                    new Thread(() -> {
                        // The id has 25 digits: nanoTime divided by 1234567 and zero-padded to 15
                        // digits, then the sequence zero-padded to 10 digits.
                        AppConfig.deviceInfo.setDeviceId(String.format(Locale.getDefault(), "%015d%010d",
                                System.nanoTime() / 1234567L, AppConfig.deviceInfo.getSequence()));
                        try {
                            String data = QrCodeUtils.getGson().toJson(AppConfig.deviceInfo);
                            for (int i = 0; i < 3; i++) {
                                ApiResult result = ApiClient.reportDeviceInfo(CoreApplication.getUserData().getToken(),
                                        AppConfig.deviceInfo.getDeviceId(), data);
                                // A result code of 0 ends the thread. Otherwise it waits 100 ms
                                // and tries again, and it logs only after all three attempts fail.
                                if (result.getCode() == 0) return;
                                Thread.sleep(100);
                            }
                            AppLog.info("上报数据:" + message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClosed(Session session) {
        // handler.post queues the disconnect dialog instead of showing it from inside the session
        // callback.
        session.close();
        handler.post(() -> showDisconnected());
    }

    @Override
    public void onError(Session session, Exception ex) {

    }

    @Override
    public void onClick(View v) {
        // This top-bar button is the only way out, since onBackPressed does nothing. It closes the
        // shared session and stops the server, leaving no stale connection in AppConfig.
        if (v.getId() == R.id.Layout_Top_Btn_Back) {
            if (AppConfig.connection != null) {
                AppConfig.connection.getSession().close();
                AppConfig.connection = null;
            }
            if (AppConfig.server != null) {
                AppConfig.server.stop();
                AppConfig.server = null;
            }
            finish();
        }
        if (v.getId() == R.id.Activity_WaitSend_Btn_Send) {
            // 0xA4 makes the peer open ReceiveActivity. Clearing the listener right after keeps
            // this activity from handling packets once SendActivity takes over.
            AppConfig.connection.getSession().send(new byte[]{(byte) 0xA4});
            AppConfig.connection.getSession().setListener(null);
            Intent intent = new Intent(this, SendActivity.class);
            intent.putExtra("TotalSize", totalSize);
            intent.putExtra("MemberLevel", memberLevel);
            startActivity(intent);
            finish();
            QrCodeUtils.reportEvent("connect_send");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_send);
        prefs = CoreApplication.getPrefs();
        totalSizeText = findViewById(R.id.Activity_WaitSend_Txt_TotalSize);
        totalSizeLabel = findViewById(R.id.Activity_WaitSend_Txt_TotalSizeT);
        hourText = findViewById(R.id.Activity_WaitSend_Txt_TimeHour);
        hourLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeHourT);
        minuteText = findViewById(R.id.Activity_WaitSend_Txt_TimeMinute);
        minuteLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeMinuteT);
        secondText = findViewById(R.id.Activity_WaitSend_Txt_TimeSecond);
        secondLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeSecondT);
        handler = new MessageHandler(this, this);
        setDarkTopBar(false);
        setBackClickListener(this);
        setTitleText("连接成功");
        itemList = findViewById(R.id.Activity_WaitSend_List);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(layoutManager);
        itemList.setAdapter(itemAdapter = new ItemAdapter(this));
        isNewPhone = getIntent().getBooleanExtra("IsNew", false);
        memberLevel = getIntent().getIntExtra("MemberLevel", 0);
        // SendData holds TotalSize, TotalTime and a Data array of {Type, Num}. A JSONException is
        // only printed, so the screen keeps whatever was set before the error.
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("SendData"));
            JSONArray sizeArray = jsonObject.getJSONArray("Data");
            updateTotals(jsonObject.getLong("TotalSize"), jsonObject.getLong("TotalTime"));
            int totalNum = 0;
            // Seven items of types 0 to 6 are added first with count 0, so every type has a tile.
            // A Data entry such as {Type:2, Num:5} then updates the type-2 tile, and a nonzero
            // total sets hasContacts.
            for (int i = 0; i < 7; i++) {
                SizeItem sizeItem = new SizeItem();
                sizeItem.setType(i);
                sizeItem.setNum(0);
                itemAdapter.addItem(sizeItem);
                totalNum += sizeItem.getTotal();
            }
            for (int i = 0; i < sizeArray.length(); ++i) {
                JSONObject subObject = sizeArray.getJSONObject(i);
                SizeItem sizeItem = itemAdapter.findItemByType(subObject.getInt("Type"));
                sizeItem.setNum(subObject.getInt("Num"));
                totalNum += sizeItem.getTotal();
                if (sizeItem.getType() == 2 && sizeItem.getTotal() > 0)
                    hasContacts = true;
                else if (sizeItem.getType() == 3 && sizeItem.getTotal() > 0)
                    hasCallLog = true;
            }
            itemAdapter.refresh();
            TextView totalNumText = findViewById(R.id.Activity_WaitSend_Txt_TotalNum);
            totalNumText.setText(String.format(Locale.getDefault(), "共%d份资料", totalNum));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The old phone records its own info as slot 0 and as owner info of the shared device
        // info, and may press send. The new phone only builds its own info and hides the send
        // button.
        if (!isNewPhone) {
            oldPhoneInfo = new PhoneInfo(CoreApplication.getUserData().getDevice());
            AppConfig.deviceInfo.getPhones()[0] = oldPhoneInfo;
            AppConfig.deviceInfo.setOwnerInfo(oldPhoneInfo.getInfo());
            findViewById(R.id.Activity_WaitSend_Txt_Tip).setVisibility(View.GONE);
            findViewById(R.id.Activity_WaitSend_Btn_Send).setOnClickListener(this);
        } else {
            newPhoneInfo = new PhoneInfo(CoreApplication.getUserData().getDevice());
            findViewById(R.id.Activity_WaitSend_Btn_Send).setVisibility(View.GONE);
        }
        // Without a live session there is nothing to wait for, so the screen closes before
        // registering as listener.
        if (AppConfig.connection == null || AppConfig.connection.getSession() == null) {
            finish();
            return;
        }
        AppConfig.connection.getSession().setListener(this);
        AppConfig.currentActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the info loop, which exits after at most one 200 ms sleep.
        polling = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back (for example from WeChat) with an order pending starts a status query.
        if (paying) {
            handler.dismissLoading();
            resumePaymentCheck();
        }
        polling = true;
        // Every resume starts a new loop thread. Storing it in pollingThread makes any older loop
        // that is still sleeping see it was replaced and exit.
        pollingThread = new Thread(() -> sendPhoneInfoLoop());
        pollingThread.start();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    private void performSendClick() {
        findViewById(R.id.Activity_WaitSend_Btn_Send).performClick();
    }

    /**
     * Runs on a worker thread started by reloadProductList. Code 0 parses the list and sends
     * message 134, code 3000 goes to token-expired handling, and any other code or an exception
     * sends 9, which offers a retry.
     */
    private void fetchProductList() {
        try {
            ApiResult apiResult = ApiClient.getProductList(CoreApplication.getUserData().getToken());
            handler.dismissLoading();
            if (apiResult.getCode() == 0) {
                productList = QrCodeUtils.getGson().fromJson(apiResult.getData(), new ProductListType().getType());
                handler.sendMessage(handler.obtainMessage(134, apiResult.getData()));
            } else if (apiResult.getCode() == 3000) {
                handler.dismissLoading();
                handler.handleTokenExpired();
            } else handler.sendEmptyMessage(9);
        } catch (Exception e) {
            handler.dismissLoading();
            handler.sendEmptyMessage(9);
        }
    }

    private void sendPhoneInfoLoop() {
        // The JSON is built once at the start, so later changes to the PhoneInfo are not sent by
        // this loop.
        String data = isNewPhone ? QrCodeUtils.getGson().toJson(newPhoneInfo) : QrCodeUtils.getGson().toJson(oldPhoneInfo);
        // A loop left over from before a quick pause and resume ends once a newer one starts.
        while (polling && pollingThread == Thread.currentThread()) {
            try {
                AppConfig.connection.getSession().send(ConnectionHolder.buildPacket((byte) 0xAA, data));
            } catch (Exception e) {
                // ignore send failures and keep polling
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the size for the next activity and shows the size and the estimated time, displaying
     * only the time units that are nonzero.
     */
    private void updateTotals(long totalSize, long totalTime) {
        this.totalSize = totalSize;
        String[] totalStrings = QrCodeUtils.formatSize(totalSize);
        totalSizeText.setText(totalStrings[0]);
        totalSizeLabel.setText(totalStrings[1]);
        // A size of zero shows a single "-" with no unit labels.
        if (totalSize == 0) {
            hourText.setVisibility(View.GONE);
            hourLabel.setVisibility(View.GONE);
            minuteText.setVisibility(View.GONE);
            minuteLabel.setVisibility(View.GONE);
            secondText.setVisibility(View.VISIBLE);
            secondLabel.setVisibility(View.GONE);
            secondText.setText("-");
        } else {
            int[] timeParts = QrCodeUtils.toHoursMinutesSeconds(totalTime);
            if (timeParts[0] > 0) {
                hourText.setText(String.valueOf(timeParts[0]));
                hourText.setVisibility(View.VISIBLE);
                hourLabel.setVisibility(View.VISIBLE);
            } else {
                hourText.setVisibility(View.GONE);
                hourLabel.setVisibility(View.GONE);
            }
            if (timeParts[1] > 0) {
                minuteText.setText(String.valueOf(timeParts[1]));
                minuteText.setVisibility(View.VISIBLE);
                minuteLabel.setVisibility(View.VISIBLE);
            } else {
                minuteText.setVisibility(View.GONE);
                minuteLabel.setVisibility(View.GONE);
            }
            if (timeParts[2] > 0) {
                secondText.setText(String.valueOf(timeParts[2]));
                secondText.setVisibility(View.VISIBLE);
                secondLabel.setVisibility(View.VISIBLE);
            } else if (timeParts[0] == 0 && timeParts[1] == 0) {
                secondText.setText("1");
                secondText.setVisibility(View.VISIBLE);
                secondLabel.setVisibility(View.VISIBLE);
            } else {
                secondText.setVisibility(View.GONE);
                secondLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on a worker thread started by startPayment. The order JSON is copied into a WeChat
     * PayReq, and its bill number is saved in prefs before the request goes out, so
     * resumePaymentCheck can query it later.
     */
    private void createPaymentOrder() {
        handler.showLoading("正在生成订单");
        ApiResult apiResult = ApiClient.createOrder(CoreApplication.getUserData().getToken(), selectedProduct.getType(), 0);
        if (apiResult.getCode() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(apiResult.getData());
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.packageValue = jsonObject.getString("package");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = String.valueOf(jsonObject.getLong("timestamp"));
                request.sign = jsonObject.getString("sign");
                prefs.edit().putString("MemberMchBillNo", jsonObject.getString("MchBillNo")).apply();
                handler.showProgress("发起支付");
                runOnUiThread(() -> {
                    // Without WeChat nothing opens: the order stays unpaid and is checked on resume.
                    if (!AppConfig.wxApi.sendReq(request)) {
                        handler.dismissLoading();
                        handler.showToast("请先安装微信");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.dismissLoading();
                handler.showToast("订单生成异常");
            }
        } else {
            handler.dismissLoading();
            handler.showToast("生成订单失败");
        }
    }

    private void goToReceive() {
        // Detaching the listener first keeps this activity from reacting to packets meant for
        // ReceiveActivity. The contacts and call-log extras are added only when set.
        AppConfig.connection.getSession().setListener(null);
        Intent intent = new Intent(this, ReceiveActivity.class);
        intent.putExtra("TotalSize", totalSize);
        if (hasContacts) intent.putExtra("Contacts", true);
        if (hasCallLog) intent.putExtra("CallLog", true);
        startActivity(intent);
        finish();
    }

    private void reloadProductList() {
        // Shows loading on the calling thread; the fetch runs on a new thread, which dismisses it.
        handler.showLoading("请稍后");
        new Thread(() -> fetchProductList()).start();
    }

    private void startPayment() {
        // paying is set before the order exists, so the resume after WeChat checks the result.
        paying = true;
        new Thread(() -> createPaymentOrder()).start();
    }

    private void resumePaymentCheck() {
        // With no stored bill number, for example when order creation failed, there is nothing to
        // query.
        if (!prefs.contains("MemberMchBillNo")) return;
        handler.showLoading("请稍后");
        new Thread(() -> checkPaymentResult()).start();
    }

    private void onReloadConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        reloadProductList();
    }

    private void onOrderConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        choosePayFlow();
    }

    private void onPayCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
        startPayment();
    }

    private void showPayOnNewPhone(DialogInterface dialog, int which) {
        // A lone 0xA5 makes the new phone load the product list and run its own payment flow.
        AppConfig.connection.getSession().send(new byte[]{(byte) 0xA5});
        new MessageDialog(this, "请在新手机上完成支付").setTitle("提示").show();
    }

    private void onOrderAcknowledged(DialogInterface dialog, int which) {
        dialog.cancel();
        choosePayFlow();
    }

    private void showDisconnected() {
        new MessageDialog(this, "连接已断开").setTitle("错误")
                .setPositiveButton((dialog, which) -> exitOnDisconnect(dialog, which), "确认")
                .show();
    }

    private void showVersionTooLow() {
        String msg;
        // The side with the lower version code is told to upgrade. onMessage only posts this when
        // the codes differ.
        if(newPhoneInfo.getVersionCode() > oldPhoneInfo.getVersionCode())
            msg = "旧手机APP版本过低，请先升级";
        else
            msg = "新手机APP版本过低，请先升级";
        new MessageDialog(this, msg).setTitle("提示")
                .setPositiveButton((dialog, which) -> exitForUpgrade(dialog, which), "确认")
                .show();
    }

    /**
     * Same teardown as the back button, done after closing the dialog and finishing.
     */
    private void exitOnDisconnect(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
        if (AppConfig.connection != null) {
            AppConfig.connection.getSession().close();
            AppConfig.connection = null;
        }
        if (AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
        }
    }

    private void exitForUpgrade(DialogInterface dialog, int which) {
        // Closes the dialog, finishes, then drops the shared session and server, as on disconnect.
        dialog.cancel();
        finish();
        if (AppConfig.connection != null) {
            AppConfig.connection.getSession().close();
            AppConfig.connection = null;
        }
        if (AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
        }
    }

    private void onPayRetry(DialogInterface dialog, int which) {
        dialog.cancel();
        startPayment();
    }

    private void skipPayment(DialogInterface dialog, int which) {
        dialog.cancel();
        doNothing();
    }

    private void clickSendButton() {
        findViewById(R.id.Activity_WaitSend_Btn_Send).performClick();
    }

    /**
     * Runs on a worker thread. On success it clears the pending bill and paying and takes the
     * product type as the member level. The new phone then sends 0xA5 with that level so the old
     * phone starts sending, while the old phone clicks its own send button. A still-paying reply
     * keeps the bill for a later resume.
     */
    private void checkPaymentResult() {
        ApiResult apiResult = ApiClient.queryPayStatus(CoreApplication.getUserData().getToken(), prefs.getString("MemberMchBillNo", ""));
        if (apiResult.getCode() == 0) {
            paying = false;
            prefs.edit().remove("MemberMchBillNo").apply();
            memberLevel = selectedProduct.getType();
            handler.showToast("支付成功");
            QrCodeUtils.resetState();
            if (isNewPhone)
                AppConfig.connection.getSession().send(new byte[]{(byte) 0xA5, (byte) selectedProduct.getType()});
            else
                runOnUiThread(() -> clickSendButton());
        } else if (apiResult.getData().equals("正在支付中")) {
            handler.dismissLoading();
            handler.showToast("正在支付中,请稍后查看");
        } else {
            handler.dismissLoading();
            handler.showToast("支付失败");
        }
    }

    /**
     * Reads the pay mode from app config: 0 pays at once, 1 does nothing, and any other value
     * shows a three-button dialog. In that dialog the first button does nothing and the second and
     * third both start payment.
     */
    private void choosePayFlow() {
        if (CoreApplication.getAppConfig().getPayMode() == 0)
            startPayment();
        else if (CoreApplication.getAppConfig().getPayMode() == 1)
            doNothing();
        else
            new ThreeButtonDialog(this)
                    .setFirstButton((dialog, which) -> skipPayment(dialog, which))
                    .addButton((dialog, which) -> onPayCancelled(dialog, which))
                    .addButton((dialog, which) -> onPayRetry(dialog, which))
                    .setCancelButton((dialog, which) -> dialog.cancel()).show();
    }

    private void doNothing() {
    }

    /**
     * A TypeToken subclass, so Gson in fetchProductList can read the generic List<Product> type.
     */
    public static class ProductListType extends TypeToken<List<Product>> {
    }
}
