/*
 * Drives MainActivity under Robolectric to check its bottom tabs, its two-press back exit, its
 * fragment back stack and its runtime permission flow. Each test builds a fresh activity through
 * open(), which idles the main looper so work posted during creation has run before anything is
 * asserted. The permission tests replace currentFragment with a BaseFragment whose handleMessage
 * records msg.what. A granted request is seen by its request code arriving in that list.
 */
package com.prilevan.switcher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.prilevan.switcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sd.BaseFragment;
import sd.LogFragment;
import sd.TransferFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The storage, contacts and call-log permissions that checkPermissions is expected to request.
     * assertArrayEquals compares order as well as content, so the activity must request them in
     * exactly this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through resume, but fragment transactions and posted work
        // wait on the main looper until it is idled. Without this, currentFragment and the tab
        // colours could still be in their pre-start state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int colour(MainActivity activity, int id) {
        // Tab labels carry the selection state in their text colour: #2185fc when selected and
        // #666666 when not.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchAndHighlightAndBackTwiceLeaves() {
        MainActivity activity = open();
        // A fresh start shows the transfer fragment, with label 1 highlighted.
        assertTrue(activity.currentFragment instanceof TransferFragment);
        assertEquals(Color.parseColor("#2185fc"), colour(activity, R.id.Activity_Main_Txt1));

        // Tapping tab 0 must show the log fragment, set currentTab to 0, move the highlight from
        // label 1 to label 0, and swap icon 0 to its pressed drawable.
        activity.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof LogFragment);
        assertFalse(activity.currentFragment.isHidden());
        assertEquals(0, activity.currentTab);
        assertEquals(Color.parseColor("#2185fc"), colour(activity, R.id.Activity_Main_Txt0));
        assertEquals(Color.parseColor("#666666"), colour(activity, R.id.Activity_Main_Txt1));
        // getCreatedFromResId reports which resource the icon's drawable was inflated from.
        assertEquals(R.drawable.menu_log_press,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.Activity_Main_Btn0)).getDrawable()).getCreatedFromResId());

        BaseFragment shown = activity.currentFragment;
        // A second tap on the tab that is already current must leave the very same fragment
        // instance in place.
        activity.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        assertTrue(activity.currentFragment == shown);

        // The first back press only shows the press-again toast and keeps the screen. A second
        // press right after it finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFragmentAddedToTheStackIsShownAgainByPop() {
        MainActivity activity = open();
        BaseFragment first = new BaseFragment();
        // Passing true puts each fragment on the stack, so popping after the second add must make
        // the first one current again.
        activity.addFragment(first, true);
        activity.addFragment(new BaseFragment(), true);
        activity.popFragment();
        assertSame(first, activity.currentFragment);
    }

    @Test
    public void aMissingPermissionIsAskedForAndAFullGrantReachesTheShownFragment() {
        MainActivity activity = open();
        List<Integer> received = new ArrayList<>();
        activity.currentFragment = new BaseFragment() {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };

        // Request code 7 with a missing permission first shows the explanation dialog. Only its
        // positive button issues the real request, and no message reaches the fragment while
        // nothing is granted.
        activity.checkPermissions(7, true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(received.isEmpty());

        // Permissions are granted in the shadow application before the result arrives. A new int
        // array is all zeros, and each zero equals PERMISSION_GRANTED. The fragment must then
        // receive exactly one message whose what is the request code 7.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[PERMISSIONS.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), received);
    }

    @Test
    public void aDenialAfterTheRequestDoesNotAskAgain() {
        MainActivity activity = open();
        // The all-zero results claim a grant, but the shadow application has granted nothing. The
        // test requires that no explanation dialog is shown again in that case.
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[PERMISSIONS.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
