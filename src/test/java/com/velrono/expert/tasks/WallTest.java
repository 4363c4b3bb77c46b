package com.velrono.expert.tasks;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.expert.R;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.module.tasks.view.InternalTaskDetailActivity;
import com.velrono.expert.util.AppConfig;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;

import okhttp3.OkHttpClient;
import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class WallTest {
    private final StandInServer srv = StandInServer.startForApp();

    /**
     * Call with the server lock held; it does not take the lock itself.
     */
    private JsonObject held() {
        return srv.state().getAsJsonObject("users").getAsJsonObject(AppConfig.phoneId).getAsJsonObject("tasks");
    }

    private JsonObject t1() {
        synchronized (srv) {
            for (JsonElement e : srv.state().getAsJsonArray("tasks")) if (e.getAsJsonObject().get("taskId").getAsString().equals("t1")) return e.getAsJsonObject();
        }
        return null;
    }

    private int amount() {
        synchronized (srv) {
            return t1().get("amount").getAsInt();
        }
    }

    /**
     * Each text must appear as a whole line ("  text\n") after the previous match. at moves one
     * past the match start: indexOf 10 gives at 11, and a miss gives 0, which fails.
     */
    private static void order(String s, String... texts) {
        for (int i = 0, at = 0; i < texts.length; i++) assertTrue(texts[i] + " in order\n" + s, (at = s.indexOf("  " + texts[i] + "\n", at) + 1) > 0);
    }

    private static String scroll(Start d, int dy) throws Exception {
        ((RecyclerView) d.current().findViewById(R.id.rv)).scrollBy(0, dy);
        d.settle();
        return d.describe();
    }

    /** Pulls the list down by a finger drag; returns whether the spinner started. */
    private static boolean pull(Start d) {
        // A drag from y 100 to 1500 in 20-pixel steps. The spinner state is read right after
        // release, before the looper runs.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) d.current().findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 1500; y += 20) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        boolean spinning = srl.isRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The spinner circle is whichever child is not the list.
        View circle = srl.getChildAt(0) instanceof RecyclerView ? srl.getChildAt(1) : srl.getChildAt(0);
        try { // the end a device reports from its last drawn frame (View.onAnimationEnd), which Robolectric's animation runner skips
            Method end = circle.getClass().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return spinning;
    }

    /** Points the app's plain-http requests at a closed port, with no pooled connection left; returns the port to put back. */
    public static String cutOff() throws Exception {
        // Evicting the pool leaves no kept-alive connection that could skip the proxy. The port is
        // closed after its number is read, so connects are refused. Callers must set the returned
        // port back.
        Field f = CommonOkHttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        ((OkHttpClient) f.get(null)).connectionPool().evictAll();
        ServerSocket closed = new ServerSocket(0);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        closed.close();
        return port;
    }

    @Test
    public void wallPairsSectionsAndPullReloads() throws Exception {
        Start d = new Start().open();
        String s = d.describe();
        // Sections come in order: ongoing first, then available tasks, then tasks with none left.
        order(s, "关注公众号", "进行中", "注册领红包", "剩余20份", "注册", "+2.00元", "可抢", "限量体验", "剩余0份");
        RecyclerView first = (RecyclerView) ((RecyclerView) d.current().findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.rv_ongoing);
        assertTrue(((ImageView) first.getChildAt(0).findViewById(R.id.iv_tasks_icon)).getDrawable() != null);
        order(scroll(d, 5000), "下载体验阅读应用", "审核中", "填写问卷", "已完成", "试玩小游戏", "审核不通过");
        scroll(d, -5000);
        synchronized (srv) {
            // Moving t2 to under review before the pull must empty the ongoing section.
            held().getAsJsonObject("t2").addProperty("statusFlag", 2);
        }
        assertTrue(pull(d));
        d.settle();
        s = d.describe();
        assertFalse(s, s.contains("进行中"));
        assertFalse(((SwipeRefreshLayout) d.current().findViewById(R.id.srl)).isRefreshing());
        order(scroll(d, 5000), "关注公众号", "审核中", "下载体验阅读应用", "填写问卷");
    }

    @Test
    public void grabAnswers() throws Exception {
        Start d = new Start().open();
        // The task with 0 left refuses the grab.
        assertTrue(d.act("tap:限量体验").contains("[toast] 任务已经被抢光啦"));
        synchronized (srv) {
            // A held t1 record makes the grab refused as a duplicate. It is removed right after.
            JsonObject h = new JsonObject();
            h.addProperty("id", "wall-held");
            h.addProperty("statusFlag", 1);
            held().add("t1", h);
        }
        assertTrue(d.act("tap:注册领红包").contains("[toast] 同一任务只能做一个"));
        synchronized (srv) {
            held().remove("t1");
        }
        String port = cutOff();
        try {
            assertTrue(d.act("tap:注册领红包").contains("[toast] 抢任务失败，请检查网络设置"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        int before = amount();
        try {
            String s = d.act("tap:注册领红包");
            assertEquals(InternalTaskDetailActivity.class, d.current().getClass());
            assertTrue(s, s.contains("[toast] 抢任务成功，请在60分钟内提交") && s.contains("注册领红包"));
            // A successful grab takes one unit and creates a held record at status 1.
            assertEquals(before - 1, amount());
            synchronized (srv) {
                assertEquals(1, held().getAsJsonObject("t1").get("statusFlag").getAsInt());
            }
        } finally {
            synchronized (srv) {
                // The amount is restored only if the grab created a record.
                if (held().remove("t1") != null) t1().addProperty("amount", before);
            }
        }
    }

    @Test
    public void backOrCountdownEndAbandons() throws Exception {
        Start d = new Start().open();
        int before = amount();
        d.act("tap:注册领红包");
        // Back asks before leaving. Giving up must drop the held record and return the unit.
        assertTrue(d.act("back").contains("退出该页面将会放弃任务？"));
        assertEquals(InternalTaskDetailActivity.class, d.current().getClass());
        d.act("dialog:放弃");
        assertEquals(MainActivity.class, d.current().getClass());
        synchronized (srv) {
            assertFalse(held().has("t1"));
        }
        assertEquals(before, amount());
        d.act("tap:注册领红包");
        assertEquals(InternalTaskDetailActivity.class, d.current().getClass());
        // Idling the looper 60 minutes ends the countdown, which abandons the task the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertTrue(d.act("wait").contains("任务已到时，尝试放弃本任务"));
        assertEquals(MainActivity.class, d.current().getClass());
        synchronized (srv) {
            assertFalse(held().has("t1"));
        }
        assertEquals(before, amount());
    }

    @Test
    public void finishedTasksShowResultOnceThenGreyAndInert() throws Exception {
        Start d = new Start().open();
        scroll(d, 5000);
        String s = d.act("tap:填写问卷");
        assertTrue(s, s.contains("恭喜获得奖励") && s.contains("1.50元"));
        d.act("dialog:确定");
        assertTrue(d.act("tap:试玩小游戏").contains("很遗憾，审核不通过"));
        d.act("dialog:确定");
        synchronized (srv) {
            // Viewing each result dialog stores isChecked 2. After a reload, tapping these tasks
            // shows no dialog.
            assertEquals(2, held().getAsJsonObject("t4").get("isChecked").getAsInt());
            assertEquals(2, held().getAsJsonObject("t5").get("isChecked").getAsInt());
        }
        scroll(d, -5000);
        assertTrue(pull(d));
        d.settle();
        scroll(d, 5000);
        for (String name : new String[]{"填写问卷", "试玩小游戏"}) {
            s = d.act("tap:" + name);
            assertFalse(s, s.contains("[dialog]"));
        }
        RecyclerView rv = (RecyclerView) d.current().findViewById(R.id.rv);
        View row = ((RecyclerView) rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.rv_ongoing)).getChildAt(0);
        // The last finished row is greyed and the one before has no click listener.
        assertEquals(d.current().getResources().getColor(R.color.grey_bg), ((ColorDrawable) row.findViewById(R.id.fl_task_item).getBackground()).getColor());
        assertFalse(((RecyclerView) rv.getChildAt(rv.getChildCount() - 2).findViewById(R.id.rv_ongoing)).getChildAt(0).findViewById(R.id.fl_task_item).hasOnClickListeners());
        synchronized (srv) { // a task under review fails and comes ahead of the greyed one
            // A failed review must sort ahead of the greyed row and show white.
            held().getAsJsonObject("t3").addProperty("statusFlag", 4);
        }
        try {
            scroll(d, -5000);
            assertTrue(pull(d));
            d.settle();
            scroll(d, 5000);
            rv = (RecyclerView) d.current().findViewById(R.id.rv);
            row = ((RecyclerView) rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.rv_ongoing)).getChildAt(0);
            assertEquals("下载体验阅读应用", ((TextView) row.findViewById(R.id.tv_tasks_title)).getText().toString());
            assertEquals(d.current().getResources().getColor(R.color.white), ((ColorDrawable) row.findViewById(R.id.fl_task_item).getBackground()).getColor());
        } finally {
            synchronized (srv) {
                held().getAsJsonObject("t3").addProperty("statusFlag", 2);
            }
        }
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void listsThatArriveBeforeTheWallIsLaidOutShowWhenItIs() throws Exception {
        new Start().open();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
        // 60 rounds of 50 ms real sleep and 200 ms looper idle, about 3 s real and 12 s looper
        // time, let the server replies arrive.
        for (int i = 0; i < 60; i++) { // the replies, with no layout yet (a screen started behind another)
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        c.resume().visible();
        View root = c.get().getWindow().getDecorView();
        // 1080 x 1920 pixels is the configured 360dp x 640dp at xxhdpi (3x).
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.rv);
        String s = texts(rv);
        // Only laid-out rows are children, so the lower tasks are read after scrolling.
        rv.scrollBy(0, 5000);
        s += texts(rv);
        for (String t : new String[]{"关注公众号", "注册领红包", "随手记账本", "星际消消乐", "下载体验阅读应用", "填写问卷", "试玩小游戏"}) assertTrue(t + "\n" + s, s.contains(t));
        c.pause().stop().destroy();
    }
}
