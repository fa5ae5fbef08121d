/*
 * Exercises the cleaner screens: cache scan and its result, cooling, safety scan, the app manager,
 * About and Feedback. Time is made controllable before each test. The choreographer is paused and
 * computation work is sent to the main thread, so animations and Rx timers advance only as
 * idle(ms) moves the main looper clock; io work runs inline on the trampoline. The Rx hooks are
 * reset after each test. The app manager test installs the Stats shadow so storage queries return
 * a fixed cache size.
 */
package com.zenvarix.ovh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.adapter.ApkInfoAdapter;
import com.zenvarix.ovh.ui.adapter.CacheCleanAdapter;
import com.zenvarix.ovh.ui.bean.CacheInfo;
import com.zenvarix.ovh.ui.bean.CacheListItem;
import com.zenvarix.ovh.ui.fragment.CoolFragment;
import com.zenvarix.ovh.ui.fragment.CoolResultFragment;
import com.zenvarix.ovh.ui.main.*;
import com.zenvarix.ovh.utils.FileSizeUtil;
import com.zenvarix.ovh.utils.ZSPTool;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CleanerScreensTest {
    /** Every app reports 3 MB of cache (Robolectric's phone has no storage stats of its own). */
    @Implements(StorageStatsManager.class)
    public static class Stats extends ShadowStorageStatsManager {
        /**
         * Returns 3 << 20 = 3 × 1,048,576 = 3,145,728 bytes of cache for any volume and uid. An
         * app found on two volumes therefore totals 6 MB.
         */
        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) {
            StorageStats stats = new StorageStats();
            stats.cacheBytes = 3 << 20;
            return stats;
        }
    }

    @Before
    public void timeFollowsMainLooper() {
        // Animations and Rx timers follow the main looper's clock (idleFor); background work runs at once.
        ShadowChoreographer.setPaused(true);
        // butterknife takes one click per frame; a frame left pending by an earlier test would block clicks
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Mapping computation to the main thread makes interval and timer emissions fire only as
        // the looper clock advances. Trampoline runs io work at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Clears the scheduler hooks so they do not reach other test classes.
        RxJavaPlugins.reset();
    }

    /** Lets the main looper's clock run for ms, in small steps as a real clock would. */
    private static void idle(long ms) {
        // Advances in steps of at most 50 ms; idle(120) runs 50, 50 and then 20 ms. Work that is
        // re-posted each frame or tick gets a chance to run between steps instead of being skipped
        // by one large jump.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
    }

    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        // 20 ms of looper time lets the first frame and any immediately scheduled work run after
        // setup.
        idle(20);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheCleanScansStoresTimeAndOpensResult() {
        CacheCleanActivity a = open(CacheCleanActivity.class);
        // After the scan, rows 0, 1 and 3 must have status 2, and the clear button's label must
        // show their summed size formatted by FileSizeUtil. Row 2 is not counted.
        List<CacheInfo> rows = ((CacheCleanAdapter) ((RecyclerView) a.findViewById(R.id.recycle)).getAdapter()).getData();
        long selected = 0;
        for (int i : new int[]{0, 1, 3}) {
            assertEquals(2, rows.get(i).status);
            selected += rows.get(i).size;
        }
        assertEquals("清理（" + FileSizeUtil.formatFileSize(selected) + "）", text(a, R.id.tv_clear));
        // Clearing stores the current time under cacheClean, starts the result screen and
        // finishes, all synchronously. The stored time must be within 1 s of now. Opening the
        // screen again at once must skip the scan and go straight to the result.
        a.findViewById(R.id.tv_clear).performClick();
        assertTrue(System.currentTimeMillis() - ZSPTool.getLong("cacheClean") < 1000);
        assertEquals(CacheCleanResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        CacheCleanActivity again = open(CacheCleanActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(CacheCleanResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cacheCleanScansAgainOnlyAfter48Hours() {
        // 3600_000 ms is one hour. A scan 47 hours ago is inside the 48-hour window, so the screen
        // finishes at once; 49 hours ago is outside it, so the screen stays open to scan.
        ZSPTool.putLong("cacheClean", System.currentTimeMillis() - 47 * 3600_000L);
        assertTrue(open(CacheCleanActivity.class).isFinishing());
        ZSPTool.putLong("cacheClean", System.currentTimeMillis() - 49 * 3600_000L);
        assertFalse(open(CacheCleanActivity.class).isFinishing());
    }

    @Test
    public void cleanResultClosesWhenScoreAnimationEnds() {
        CacheCleanResultActivity a = open(CacheCleanResultActivity.class);
        // The score animation must still be running at 5.5 s and must have closed the screen by
        // 6.5 s.
        idle(5500);
        assertFalse(a.isFinishing());
        idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void coolShowsResultAfterNineSeconds() {
        // leaving before the nine seconds leaves neither the timer nor the sweep running
        ActivityController<CoolActivity> left = Robolectric.buildActivity(CoolActivity.class).setup();
        // A screen left after 1 s and destroyed must leave nothing scheduled.
        // getNextScheduledTaskTime returning ZERO means the main looper queue is empty. A fresh
        // screen must still show CoolFragment at 8.9 s and CoolResultFragment by 9.1 s.
        idle(1000);
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        CoolActivity a = open(CoolActivity.class);
        idle(8900);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CoolFragment);
        idle(200);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CoolResultFragment);
    }

    @Test
    public void safeScanRunsRowsOneAfterAnother() {
        // Progress must read 20 after 2 s and 100 after 10 s, with the scan label naming the
        // current row. When done, the result block shows and the button reads 完成. A screen opened
        // anew shows 取消 before finishing its scan, and tapping it closes the screen.
        SafaActivity a = open(SafaActivity.class);
        ProgressBar bar = a.findViewById(R.id.progressBar);
        idle(2000);
        assertEquals(20, bar.getProgress());
        assertEquals("正在扫描：系统漏洞", text(a, R.id.tv_saomiao));
        idle(8000);
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_result).getVisibility());
        assertEquals("完成", text(a, R.id.tv_over));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        SafaActivity b = open(SafaActivity.class);
        assertEquals("取消", text(b, R.id.tv_over));
        b.findViewById(R.id.tv_over).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    @Config(shadows = Stats.class)
    public void appManagerListsTicksAndUninstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's storage manager starts empty, so a mounted primary volume is added first.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // an adopted card (a full UUID) and a portable one (a short FAT serial), and three more apps
        for (String uuid : new String[]{UUID.randomUUID().toString(), "1234-ABCD"}) {
            // Both extra volumes are added mounted and carry their UUID as the filesystem UUID.
            shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(uuid,
                    new File("/storage/" + uuid), uuid, Process.myUserHandle(), Environment.MEDIA_MOUNTED).setFsUuid(uuid).build());
        }
        // Three packages are installed. With the app itself, the list is expected to hold four
        // entries.
        for (String name : new String[]{"org.example.a", "org.example.b", "org.example.c"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With usage-stats access ignored, the screen must ask for usage access before listing
        // apps.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AdminApkActivity a = open(AdminApkActivity.class);
        // storage permissions: the totals appear once they are granted
        assertEquals("", text(a, R.id.tv_total));
        // The screen's first storage request is captured and answered with two grants after the
        // shadow application grants the same permissions. The storage total must then show a size
        // such as 12.5GB.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(text(a, R.id.tv_total).matches("[0-9.]+[KMGT]?B"));
        // no usage access: its dialog leads to the settings, and coming back lists the apps
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请打开用户使用权限", shadowOf(usage).getTitle());
        while (shadowOf(a).getNextStartedActivity() != null) ; // the permission request's
        // The drain loop just above removes the permission request's intent from the queue, so the
        // intent taken here is the one from the dialog's positive button, which must open the
        // usage-access settings.
        usage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Access is allowed before the settings result is delivered, so on return the screen finds
        // access granted and loads the apps.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        RecyclerView list = a.findViewById(R.id.recycle);
        // Loading is polled: up to 300 rounds of 10 ms real sleep plus 20 ms looper time, first
        // until a row is laid out and then until four entries exist.
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle(20);
        }
        List<CacheListItem> apps = ((ApkInfoAdapter) list.getAdapter()).getData();
        for (int i = 0; i < 300 && apps.size() < 4; i++) {
            Thread.sleep(10);
            idle(20);
        }
        // An extra pause, so any late additions are in the list before it is counted.
        Thread.sleep(200);
        idle(20);
        // each app once, with its sizes on both volumes added up
        assertEquals(4, apps.size());
        // 6 << 20 = 6,291,456 bytes, twice the shadow's 3 MB, and each row's version line must end
        // with the 6MB cache text.
        for (CacheListItem item : apps) assertEquals(6 << 20, item.mCacheSize);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_version)).getText().toString().endsWith("缓存：6MB"));
        // Ticking the first row makes the clear button count one selection.
        row.findViewById(R.id.img_choose).performClick();
        assertEquals("清理（1）", text(a, R.id.tv_clear));
        // The clear-data button opens a tips dialog, and its confirm button must dismiss it.
        a.findViewById(R.id.tv_cleardata).performClick();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.dialog_softwear_manager_sure).performClick();
        assertFalse(tips.isShowing());
        idle(20); // butterknife takes one click per frame
        // Clear must launch ACTION_DELETE with a package: URI for the first row, which is this
        // app's own package, and then finish the screen.
        a.findViewById(R.id.tv_clear).performClick();
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPermanentDenialIsNotAskedForAgain() {
        // For each screen, both permissions are denied. The last request must still be the same
        // object, meaning no second request was made.
        for (Class<? extends Activity> screen : new Class[]{CacheCleanActivity.class, AdminApkActivity.class}) {
            Activity a = open(screen);
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            idle(20);
            assertSame(asked, shadowOf(a).getLastRequestedPermission());
        }
    }

    @Test
    public void aboutOpensAndFeedbackChecksItsFields() {
        // About must stay open. Feedback rejects an empty suggestion, then an empty contact, then
        // the four-character contact 1234. The five-character 12345 is accepted, shows the success
        // toast and closes the screen.
        assertFalse(open(AboutActivity.class).isFinishing());
        FeedbackActivity f = open(FeedbackActivity.class);
        View submit = f.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("建议不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.editText1)).setText("好用");
        submit.performClick();
        assertEquals("联系方式不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.editText2)).setText("1234");
        submit.performClick();
        assertEquals("联系方式不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.editText2)).setText("12345");
        submit.performClick();
        assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }
}
