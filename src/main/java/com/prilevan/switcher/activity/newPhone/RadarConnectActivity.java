/*
 * Waits for the old phone to announce itself while showing the download URL as text and as a QR
 * code. While resumed, a background thread runs a UDP server on the first port in
 * AppConfig.udpPorts that starts. When that server reports a peer, the code opens a TCP Session to
 * the address and sends the frame 0xA1, 0, device state every 100 ms, recording the peer's own
 * 0xA1 state frames. When an 0xA2 file header arrives, it replies 0xA3, hands the session over
 * through AppConfig.connection and opens WaitSendActivity. The connecting and waitingForFile flags
 * gate a single attempt and the send loop; session errors, closing and the back button clear them.
 */
package com.prilevan.switcher.activity.newPhone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.WaitSendActivity;
import com.prilevan.switcher.base.BaseActivity;

import java.io.IOException;
import java.net.Socket;

import sd.AppConfig;
import sd.AppLog;
import sd.ConnectionHolder;
import sd.MessageHandler;
import sd.QrCodeUtils;
import sd.Session;
import sd.UdpServer;

public class RadarConnectActivity extends BaseActivity implements Session.SessionListener, UdpServer.UdpListener {
    private Session socketConnection;
    private UdpServer udpServer;
    /**
     * Read by the send loop in connectToDevice and cleared from the session callbacks and
     * closeAndExit; volatile so the looping thread sees the change.
     */
    public volatile boolean waitingForFile = false;
    /**
     * Set while a connection attempt is in progress so that later peer announcements are ignored.
     * It is cleared on failure, error or close so the next announcement can retry.
     */
    private boolean connecting = false;
    private boolean resumed = false;
    /**
     * Last device state byte the peer reported in an 0xA1, 0 frame.
     */
    private int remoteStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_wait_connect);
        handler = new MessageHandler(this, this);

        setDarkTopBar(true);
        setBackClickListener(view -> closeAndExit(view));
        setTitleText("正在寻找旧手机");

        TextView tv = findViewById(R.id.Layout_OtherPhone_Url);
        tv.setText(CoreApplication.getAppConfig().getDownloadUrl());

        ImageView qr = findViewById(R.id.Layout_OtherPhone_QRCode);
        qr.setImageBitmap(QrCodeUtils.createQrBitmap(CoreApplication.getAppConfig().getDownloadUrl()));

        ImageView tipImage = findViewById(R.id.Layout_OtherPhone_Img_Tip);
        tipImage.setImageResource(R.drawable.old_phone_text);

        TextView tv0 = findViewById(R.id.Layout_OtherPhone_Txt_Tip0);
        tv0.setText("旧手机打开浏览器扫一扫，如上图所标注。\n也可用微信扫码");

        TextView tv1 = findViewById(R.id.Layout_OtherPhone_Txt_Tip1);
        tv1.setText("旧手机的浏览器输入网站");
    }

    /**
     * Finishing alone wouldn't stop a running send loop, so the flag is cleared and the session
     * closed as well.
     */
    private void closeAndExit(View view) {
        finish();
        waitingForFile = false;
        if (socketConnection != null) {
            socketConnection.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this ends the retry loop in listenForPeer if no port has started yet; the lock
        // keeps the loop from starting a server after this stops the field's one.
        synchronized (this) {
            resumed = false;
            if (udpServer != null) {
                udpServer.stop();
                udpServer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startUdpServer();
    }

    private void startUdpServer() {
        new Thread(() -> {
            listenForPeer();
        }).start();
    }

    /**
     * Runs on its own thread. Each pass tries the ports in AppConfig.udpPorts in order, stopping
     * at the first whose server starts and pausing 100 ms after each failure. If none starts, the
     * whole list is tried again for as long as the activity stays resumed.
     */
    private void listenForPeer() {
        QrCodeUtils.acquireMulticastLock();
        while (resumed) {
            try {
                for (int port : AppConfig.udpPorts) {
                    AppLog.info("UDP服务端启动:" + port);
                    synchronized (this) {
                        if (!resumed) return;
                        udpServer = new UdpServer(port, AppConfig.udpBufferSize);
                        if (udpServer.start()) {
                            break;
                        }
                    }
                    Thread.sleep(100);
                }
                // The field holds the last server created, so this checks whether the break was
                // reached; the listener is attached only once a server is running.
                if (udpServer != null && udpServer.isRunning()) {
                    AppLog.info("UDP服务端启动完成:" + udpServer.getPort());
                    udpServer.setListener(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks the calling thread, sending the status frame 0xA1, 0, device state every 100 ms until
     * onMessage receives a file header, or the session ends, and waitingForFile is cleared.
     */
    private void connectToDevice(String ip, int port) {
        try {
            Socket socket = new Socket(ip, port);
            socketConnection = new Session(socket, AppConfig.sessionBufferSize * 3, AppConfig.connectTimeout, AppConfig.readTimeout);
            // A failed handshake clears connecting so a later onPeerFound can try again.
            if (!socketConnection.init()) {
                connecting = false;
                return;
            }
            socketConnection.setListener(this);
            waitingForFile = true;
            while (waitingForFile) {
                socketConnection.send(new byte[]{(byte) 0xA1, 0, (byte) CoreApplication.getDeviceState().getValue()});
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            AppLog.info("连接成功");
        } catch (IOException e) {
            e.printStackTrace();
            connecting = false;
        }
    }

    @Override
    public void onPeerFound(UdpServer server, String ip, int port) {
        // connectToDevice blocks the thread that delivers this callback until the file header
        // arrives or the session ends.
        if (connecting) {
            return;
        }
        connecting = true;
        connectToDevice(ip, port);
    }

    @Override
    public void onError(Session connection, Exception exception) {
        // An error ends the send loop and lets the next announcement start a new connection;
        // onClosed does the same when the session closes.
        connecting = false;
        waitingForFile = false;
    }

    @Override
    public void onMessage(Session connection, byte[] data) {
        // 0xA1, 0 frames carry the peer's state. An 0xA2 frame is the file header and is acted on
        // only while waiting.
        if (data[0] == (byte) 0xA1 && data[1] == 0x00) {
            remoteStatus = data[2];
        } else if (waitingForFile && data[0] == (byte) 0xA2) {
            try {
                // The packet is parsed before acknowledging, so a header that fails to parse gets
                // no 0xA3 reply and leaves this activity still waiting.
                String summary = ConnectionHolder.parsePacket(data);
                connection.send(new byte[]{(byte) 0xA3});
                AppLog.info("要接收的文件" + summary);
                // The session passes to the next screen through AppConfig.connection, and this
                // activity's listener is detached so it no longer sees later messages. Clearing
                // waitingForFile then ends the send loop.
                AppConfig.connection = new ConnectionHolder(connection);
                connection.setListener(null);
                waitingForFile = false;
                runOnUiThread(() -> {
                    openWaitSendScreen(summary);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishing right after starting the next screen keeps back navigation from returning to this
     * search screen.
     */
    private void openWaitSendScreen(String sendData) {
        Intent intent = new Intent(this, WaitSendActivity.class);
        intent.putExtra("SendData", sendData);
        intent.putExtra("IsNew", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClosed(Session connection) {
        connecting = false;
        waitingForFile = false;
    }
}
