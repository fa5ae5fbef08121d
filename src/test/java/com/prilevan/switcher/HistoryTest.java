/*
 * Robolectric checks of the receive history: the log tab's counts and navigation, the removal of
 * records whose file is gone or has another size, opening a received file in a viewer, and
 * restoring only the contacts the phone lacks. Records are written with
 * ReceiveLog.createLog(...).save() before the screen opens, because the screens read them when
 * they start. seed() fills the phone the same way for a run started by hand. Contacts takes the
 * place of the system contacts provider so that its inserts can be inspected.
 */
package com.prilevan.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.activity.LogActivity;
import com.prilevan.switcher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import Tian.Tool.SqliteHelper.TA_Condition;
import sd.QueryBuilder;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Writes length zero bytes into the app's files directory, so a record can point at a real
     * file of known size.
     */
    private static File file(String name, int length) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[length]);
        }
        return f;
    }

    /** For the start command (-Dsetup=com.prilevan.switcher.HistoryTest#seed): received data on the phone. */
    public static void seed() throws Exception {
        // Each solid-colour 60x60 JPEG gets a type 0 record with its real path and length, so
        // these records pass the stale-file check.
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colours.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                b.eraseColor(colours[i]);
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ReceiveLog.createLog(0, false, f.getName(), f.getPath(), f.length()).save();
        }
        // Its path has no file behind it, so opening the type 0 history drops it.
        ReceiveLog.createLog(0, false, "deleted.jpg", "/sdcard/deleted.jpg", 10).save();
        ReceiveLog.createLog(5, false, "song.mp3", file("song.mp3", 2048).getPath(), 2048).save();
        ReceiveLog.createLog(6, false, "report.pdf", file("report.pdf", 4096).getPath(), 4096).save();
        // Type 2 records carry a name and a number; Tom also exists in Contacts, Ann does not.
        ReceiveLog.createLog(2, false, "Tom", "111").save();
        ReceiveLog.createLog(2, false, "Ann", "222").save();
        // Registering the provider and granting both contact permissions lets a recovery run
        // without a prompt.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private static LogActivity open(int type) {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs what it posted.
        LogActivity a = Robolectric.buildActivity(LogActivity.class, new Intent().putExtra("Type", type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void tabCountsAndOpens() {
        ReceiveLog.createLog(0, false, "a.jpg", "/a.jpg", 1).save();
        ReceiveLog.createLog(0, false, "b.jpg", "/b.jpg", 1).save();
        ReceiveLog.createLog(2, false, "Tom", "111").save();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first bottom button shows the history tab, whose rows follow the type order: row 0
        // counts the two type 0 records, and row 2 counts the single type 2 record.
        main.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = main.findViewById(R.id.Fragment_Log_List);
        assertEquals("2 条记录", ((TextView) list.getChildAt(0).findViewById(R.id.Item_Log_Txt_Info)).getText().toString());
        assertEquals("1 条记录", ((TextView) list.getChildAt(2).findViewById(R.id.Item_Log_Txt_Info)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("Type", -1));
        // Row 5 opens a screen other than LogActivity and passes its title as the Title extra.
        list.getChildAt(5).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("AppManagerActivity"));
        assertEquals("应用-传输历史", next.getStringExtra("Title"));
    }

    @Test
    public void staleFileRecordsAreDropped() throws Exception {
        String kept = file("a.jpg", 3).getPath();
        ReceiveLog.createLog(0, false, "a.jpg", kept, 3).save();
        // Three records point at one 3-byte file: the matching one, one whose path has no file,
        // and one that claims 5 bytes; only the first may stay.
        ReceiveLog.createLog(0, false, "gone.jpg", kept + ".gone", 3).save();
        ReceiveLog.createLog(0, false, "resized.jpg", kept, 5).save();
        LogActivity a = open(0);
        RecyclerView list = a.findViewById(R.id.Activity_Log_List);
        assertEquals(1, list.getAdapter().getItemCount());
        // Reading the table back shows that the stale rows are deleted from the database, not only
        // hidden from the list.
        List<ReceiveLog> rows = new QueryBuilder<>(ReceiveLog.class)
                .where(new TA_Condition(TA_Condition.ConditionType.Equal, "Type", 0, false)).query();
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getSize());
        assertEquals("照片-传输历史", ((TextView) a.findViewById(R.id.Layout_Top_Txt_Title)).getText().toString());
    }

    @Test
    public void tapOpensFileViewer() throws Exception {
        // A 4-byte PDF with a type 6 record; tapping its row must start ACTION_VIEW with the PDF
        // type and a content URI from the app's FileProvider authority.
        File f = file("report.pdf", 4);
        ReceiveLog.createLog(6, false, "report.pdf", f.getPath(), 4).save();
        LogActivity a = open(6);
        RecyclerView list = a.findViewById(R.id.Activity_Log_List);
        list.getChildAt(0).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.prilevan.switcher.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/report.pdf"));
    }

    /** The phone's contacts provider: one contact already there, inserts recorded. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the test can read the inserts after Robolectric has created the provider
         * instance.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Whatever is asked, the cursor holds one contact, Tom with 111; the row has two values,
         * so it fits only a two-column projection.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Tom", "111"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            inserted.add(v);
            // Ids count the inserts from 1, so the first inserted row gets id 1.
            return ContentUris.withAppendedId(uri, inserted.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void recoverAddsOnlyMissingContacts() throws Exception {
        // The provider must be registered before the screen opens.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ReceiveLog.createLog(2, false, "Tom", "111").save();
        ReceiveLog.createLog(2, false, "Ann", "222").save();
        LogActivity a = open(2);
        a.findViewById(R.id.Activity_Log_Btn_Recover).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the recover dialog asks for the contact permissions with request code 999.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(999, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        shadowOf(a.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(999, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Each round idles the looper for 100 ms and sleeps 20 ms of real time, for up to 100
        // rounds, until the done toast shows; this gives work posted from another thread time to
        // arrive.
        for (int i = 0; i < 100 && !"恢复完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("恢复完成", ShadowToast.getTextOfLatestToast());
        List<ContentValues> in = Contacts.inserted;
        // Only Ann is added, in three inserts: the raw contact with an account type, her name, and
        // her number, whose RAW_CONTACT_ID of 1 is the id the provider returned for the first
        // insert.
        assertEquals(3, in.size());
        assertTrue(in.get(0).containsKey(ContactsContract.RawContacts.ACCOUNT_TYPE));
        assertEquals("Ann", in.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("222", in.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals(Long.valueOf(1), in.get(2).getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        assertFalse(in.toString().contains("Tom"));
    }
}
