package com.prilevan.switcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on the Robolectric phone as a user would: opens the launcher activity (or the
 * one named by -Dactivity), lets the main looper run, follows the screens that it opens, taps the
 * texts named by -Dclick (comma separated, in order), then prints the visible texts and saves a
 * PNG of the screen (-Dpng, default target/screen.png). Not a test: its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static void main(String[] args) {
        startApi();
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the web API stand-in on a free port; the app's AppConfig.apiBase reads switcher.api. */
    private static void startApi() {
        try {
            if (System.getProperty("switcher.api") == null)
                System.setProperty("switcher.api", new com.prilevan.switcher.stub.ApiServer(0).getBase());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private Activity current;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.prilevan.switcher");
            name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name;
        } else if (!name.contains(".")) {
            name = findActivity(name);
        }
        intent = new Intent().setClassName("com.prilevan.switcher", name);
        String setup = System.getProperty("setup", "");
        if (!setup.isEmpty()) { // -Dsetup=Class#staticMethod runs first, e.g. to put data on the phone
            String[] m = setup.split("#");
            Class.forName(m[0]).getMethod(m[1]).invoke(null);
        }
        open(intent);
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) continue;
            View view = find(text);
            if (view == null) {
                System.out.println("-- no view shows \"" + text + "\"");
                break;
            }
            System.out.println("-- tap \"" + text + "\"");
            view.performClick();
            settle();
        }
        print();
        save(System.getProperty("png", "target/screen.png"));
    }

    private static String findActivity(String simpleName) {
        for (android.content.pm.ActivityInfo info : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager()).getInternalMutablePackageInfo("com.prilevan.switcher").activities) {
            if (info.name.endsWith("." + simpleName)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-- open " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        current = controller.get();
        settle();
    }

    /** Lets the main looper run for a while, then follows a screen that the current one opened. */
    private void settle() throws Exception {
        long seconds = Long.getLong("seconds", 3);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50); // real time for worker threads (the start flow signs in over HTTP)
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals("com.prilevan.switcher")) {
            open(next);
        } else if (next != null) {
            System.out.println("-- started outside the app: " + next);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (!current.isFinishing()) roots.add(current.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private void print() {
        System.out.println("== screen: " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) System.out.println("-- last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (View root : roots()) {
            System.out.println("-- window");
            print(root);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            System.out.println(text.length() > 200 ? text.substring(0, 200) + "…" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private void save(String path) throws Exception {
        View decor = current.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View root : roots()) {
            if (root == decor) continue;
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- saved " + path);
    }
}
