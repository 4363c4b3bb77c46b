// Stands in for the Android device: the start command. It starts the stand-in server, lets Robolectric create
// the application from the manifest, launches the launcher activity, follows the steps given on the command line
// (tap:<text>, type:<id>=<text>, back, dialog:<button>, wait; separated by "|") and prints and saves each screen.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final int W = 1080, H = 1920;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private Application app;
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<ShadowActivity.PermissionsRequest>();
    private Toast shownToast;
    /** Intents the app sent outside itself (installer, share targets), in order. */
    public final List<Intent> outside = new ArrayList<Intent>();
    private int shot;

    public static void main(String[] args) throws Exception {
        StringBuilder steps = new StringBuilder();
        for (String a : args) if (!a.startsWith("${")) steps.append(a).append('|');
        System.setProperty("start.steps", steps.toString());
        System.setProperty("robolectric.bindRealServices", "true");
        StandInServer.startForApp();
        Result r = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure f : r.getFailures()) System.out.println(f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        open();
        System.out.println("application " + app.getClass().getName() + " created");
        show();
        for (String step : System.getProperty("start.steps", "").split("\\|")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step.trim());
            step(step.trim());
            settle();
            show();
        }
    }

    /** The device's part: mounted storage, then the launcher activity, settled. Tests drive the app through it too. */
    public Start open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: the statics that Robolectric keeps from an earlier run in this JVM start afresh.
        fresh(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        fresh(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<Object, Object>());
        fresh(com.sellevo.dr.rmtj.install.PackageTracker.class, "instance", null);
        fresh(com.sellevo.dr.rmtj.install.AppInstaller.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) throw new AssertionError("the manifest names no launcher activity");
        launch(launcher);
        settle();
        return this;
    }

    private static void fresh(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Follows one step, settles and returns the screen as the start command prints it. */
    public String act(String step) throws Exception {
        step(step);
        settle();
        String screen = describe();
        shownToast = ShadowToast.getLatestToast();
        return screen;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public void launch(Intent i) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) return; // answered in follow()
        ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
        String pkg = i.getComponent() != null ? i.getComponent().getPackageName() : ri != null ? ri.activityInfo.packageName : null;
        // A device would hand an intent for another package to that app; here it is only printed
        // and kept in outside.
        if (!app.getPackageName().equals(pkg)) {
            System.out.println("(opened outside the app: " + i + ")");
            outside.add(i);
            return;
        }
        String cls = i.getComponent() != null ? i.getComponent().getClassName() : ri.activityInfo.name;
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) top.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), i);
        c.create().start();
        texts(c.get().getWindow().getDecorView(), true); // the first frame, which on a device comes before replies
        c.postCreate(null).resume();
        stack.add(c.visible().topActivityResumed(true));
        relayout(c.get().getWindow().getDecorView()); // a device first measures once attached (ViewPager populates only then)
        if (top != null) top.stop();
    }

    /** Starts the activities the screens started, drops the finished ones and answers a permission request
     *  as a user who allows it; true when something moved. */
    private boolean follow() throws Exception {
        boolean moved = false;
        // Activities the app starts appear only when settle calls this, not the moment
        // startActivity runs as on a device.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; moved = true) launch(i);
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (!stack.get(k).get().isFinishing()) continue;
            ActivityController<? extends Activity> c = stack.remove(k);
            moved = true;
            if (k == stack.size()) {
                c.pause();
                if (k > 0) stack.get(k - 1).restart().resume();
                c.stop();
            }
            c.destroy();
        }
        ShadowActivity.PermissionsRequest p = stack.isEmpty() ? null : shadowOf(current()).getLastRequestedPermission();
        if (p != null && !answered.contains(p)) {
            answered.add(p);
            System.out.println("(permissions allowed: " + Arrays.toString(p.requestedPermissions) + ")");
            shadowOf(app).grantPermissions(p.requestedPermissions);
            int[] granted = new int[p.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            c.pause();
            c.get().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, granted);
            c.resume();
            moved = true;
        }
        return moved;
    }

    /** Runs the main looper (its clock 4x real time) until the screen (clocks aside) stays the same for 1.5 s, at most 20 s. */
    public void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long t0 = System.currentTimeMillis(), still = t0;
        String last = null;
        while (System.currentTimeMillis() - t0 < 20000) {
            main.idle();
            boolean moved = follow();
            Thread.sleep(50);
            main.idleFor(Duration.ofMillis(200));
            if (current() != null) frame(current().getWindow().getDecorView());
            moved |= follow();
            String now = describe().replaceAll("\\d\\d:\\d\\d", "mm:ss"); // a ticking countdown is a still screen
            if (moved || !now.equals(last)) {
                last = now;
                still = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - still > 1500) {
                return;
            }
        }
    }

    public String describe() {
        Activity a = current();
        StringBuilder b = new StringBuilder("== " + (a == null ? "(the app has closed)" : a.getClass().getName()) + "\n");
        for (TextView v : a == null ? new ArrayList<TextView>() : texts(a.getWindow().getDecorView(), true)) b.append("  ").append(line(v)).append('\n');
        Dialog d = dialog();
        if (d != null) {
            b.append("  [dialog]\n");
            for (TextView v : texts(d.getWindow().getDecorView(), false)) b.append("    ").append(line(v)).append('\n');
        }
        if (ShadowToast.getLatestToast() != shownToast) b.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return b.toString();
    }

    private String line(TextView v) {
        if (v instanceof EditText) {
            String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "?";
            return "[" + id + "] " + (v.length() > 0 ? v.getText() : "(" + v.getHint() + ")");
        }
        return v.getText().toString().trim().replace("\n", " / ");
    }

    /** The visible TextViews (and Buttons, EditTexts) with text, in layout order, after a layout pass. */
    private List<TextView> texts(View root, boolean full) {
        if (full || root.getWidth() == 0) {
            int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            root.measure(View.MeasureSpec.makeMeasureSpec(W, mode), View.MeasureSpec.makeMeasureSpec(H, mode));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        List<TextView> out = new ArrayList<TextView>();
        collect(root, out);
        return out;
    }

    /** What a device's frame does besides drawing: scrolling views (ViewPager pages) move on. */
    private void frame(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    private void relayout(View v) {
        v.forceLayout();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) relayout(((ViewGroup) v).getChildAt(i));
    }

    private void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText) && v.getGlobalVisibleRect(new Rect())) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private void step(String s) throws Exception {
        Activity a = current();
        Dialog d = dialog();
        if (a == null) throw new AssertionError("step failed: the app has closed");
        if (s.startsWith("tap:")) {
            click(find(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), s.substring(4)));
        } else if (s.startsWith("dialog:")) {
            if (d == null) throw new AssertionError("step failed: no dialog is showing");
            click(find(d.getWindow().getDecorView(), s.substring(7)));
        } else if (s.startsWith("type:") && s.indexOf('=') > 0) {
            String name = s.substring(5, s.indexOf('='));
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View v = id == 0 ? null : d != null && d.findViewById(id) != null ? d.findViewById(id) : a.findViewById(id);
            if (!(v instanceof TextView)) throw new AssertionError("step failed: no text field with id " + name);
            ((TextView) v).setText(s.substring(s.indexOf('=') + 1));
        } else if (s.equals("back")) {
            if (d != null) d.onBackPressed();
            else for (int k : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) a.dispatchKeyEvent(new KeyEvent(k, KeyEvent.KEYCODE_BACK)); // the back key, as a device sends it
        } else if (!s.equals("wait")) {
            throw new AssertionError("step failed: unknown step " + s + " (tap:<text>, type:<id>=<text>, back, dialog:<button>, wait)");
        }
    }

    /** The text on the screen; when it isn't there, the screen's lists are scrolled down, then back up, until it shows. */
    private View find(View root, String text) {
        for (int dir = 1; ; ) {
            List<TextView> all = texts(root, false);
            for (TextView v : all) if (v.getText().toString().trim().equals(text)) return v;
            for (TextView v : all) if (v.getText().toString().contains(text)) return v;
            View below = scrollTo(root, text);
            if (below != null) return below;
            if (!swipe(root, dir) && (dir = -dir) > 0) throw new AssertionError("step failed: no visible text \"" + text + "\"");
        }
    }

    /** Scrolls the first visible list that can move that way by its height, as a finger does, then the frame's layout pass. */
    private boolean swipe(View v, int dir) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return false;
        if (v.canScrollVertically(dir)) {
            v.scrollBy(0, dir * v.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
            View root = v.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (swipe(((ViewGroup) v).getChildAt(i), dir)) return true;
        return false;
    }

    /** A text below the fold, scrolled into view as a user would; null when there is none. */
    private View scrollTo(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = scrollTo(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the view or its nearest clickable ancestor (an item click inside lists). */
    private void click(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> l = (AdapterView<?>) p.getParent();
                int pos = l.getPositionForView(p);
                l.performItemClick(p, pos, l.getItemIdAtPosition(pos));
                return;
            }
            if (p.isClickable()) {
                p.performClick();
                return;
            }
        }
        v.performClick();
    }

    private void show() throws Exception {
        System.out.print(describe());
        shownToast = ShadowToast.getLatestToast();
        Activity a = current();
        Bitmap bm = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(0xFFFFFFFF);
        if (a != null) a.getWindow().getDecorView().draw(c);
        Dialog d = dialog();
        if (d != null) {
            View v = d.getWindow().getDecorView();
            c.drawColor(0x99000000);
            c.translate((W - v.getWidth()) / 2f, (H - v.getHeight()) / 2f);
            v.draw(c);
        }
        File f = new File("target/screens", String.format("%02d-%s.png", ++shot, a == null ? "closed" : a.getClass().getSimpleName()));
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  (saved " + f.getPath() + ")");
    }
}
