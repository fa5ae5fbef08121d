package sd;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilevan.switcher.activity.OverActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One item of a transfer. The sender writes a header frame (0xB1, JSON Type, Name, Path, Size,
 * Data) and, for files and apks, their content as data frames (0xB2, then the bytes); the
 * receiver writes the content into its own file. cancel() stops it between frames.
 */
public class TransferTask {
    public static final byte HEADER = (byte) 0xB1, DATA = (byte) 0xB2, END = (byte) 0xB4;
    private final SizeItem item;
    private volatile boolean cancelled;
    private OutputStream out;
    private long written;

    public TransferTask(SizeItem item) {
        this.item = item;
    }

    public SizeItem getItem() {
        return item;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Sender: false when cancelled or the session failed; a file that cannot be read is cut short (the next header tells the receiver). */
    public boolean send(Session session, AtomicLong sent) {
        long size = item.getType() == 2 || item.getType() == 3 ? 0 : new File(item.getPath()).length();
        JsonObject header = new JsonObject();
        header.addProperty("Type", item.getType());
        header.addProperty("Name", item.getName());
        header.addProperty("Path", item.getPath());
        header.addProperty("Size", size);
        if (item.getData() != null) header.addProperty("Data", item.getData().toString());
        if (!session.send(ConnectionHolder.buildPacket(HEADER, header.toString()))) return false;
        if (size == 0) return !cancelled;
        try (InputStream in = new FileInputStream(item.getPath())) {
            byte[] buffer = new byte[AppConfig.sessionBufferSize + 1];
            buffer[0] = DATA;
            for (long left = size; left > 0 && !cancelled; ) {
                int n = in.read(buffer, 1, (int) Math.min(buffer.length - 1, left));
                if (n < 0) break;
                if (!session.send(Arrays.copyOf(buffer, n + 1))) return false;
                left -= n;
                sent.addAndGet(n);
            }
        } catch (IOException e) {
            AppLog.warn("读取失败:" + item.getPath());
        }
        return !cancelled;
    }

    /** Receiver: the item of a header frame. */
    public static TransferTask fromHeader(byte[] frame) {
        JsonObject header = JsonParser.parseString(ConnectionHolder.parsePacket(frame)).getAsJsonObject();
        SizeItem item = new SizeItem();
        item.setType(header.get("Type").getAsInt());
        item.setName(header.get("Name").getAsString());
        item.setPath(header.get("Path").getAsString());
        item.setSize(header.get("Size").getAsLong());
        if (header.has("Data")) item.setData(header.get("Data").getAsString());
        return new TransferTask(item);
    }

    /** Receiver: creates the file the content goes to; the item's path becomes it. */
    public void open(File target) throws IOException {
        target.getParentFile().mkdirs();
        out = new BufferedOutputStream(new FileOutputStream(target));
        item.setPath(target.getPath());
    }

    /** Receiver: writes a data frame (or nothing); true once the whole content is there. */
    public boolean write(byte[] frame) throws IOException {
        if (cancelled) {
            out.close();
            return false;
        }
        out.write(frame, 1, frame.length - 1);
        written += frame.length - 1;
        if (written < item.getSize()) return false;
        out.close();
        return true;
    }

    /** The finish screen with the amount moved and the time taken since startTime (elapsedRealtime). */
    public static Intent overIntent(Context context, long bytes, long startTime) {
        int[] t = QrCodeUtils.toHoursMinutesSeconds((SystemClock.elapsedRealtime() - startTime) / 1000);
        String time = (t[0] > 0 ? t[0] + "时" : "") + (t[1] > 0 ? t[1] + "分" : "") + t[2] + "秒";
        return new Intent(context, OverActivity.class).putExtra("Size", String.join("", QrCodeUtils.formatSize(bytes))).putExtra("Time", time);
    }
}
