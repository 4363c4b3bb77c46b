package com.velrono.expert.dr;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellevo.dr.rmtj.c.FileStorage;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.install.PackageTracker;
import com.sellevo.dr.rmtj.sdk.DRInitListener;
import com.sellevo.dr.rmtj.sdk.DRSdk;
import com.velrono.expert.R;
import com.velrono.expert.module.tasks.view.DrTaskDetailActivity;
import com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity;
import com.velrono.expert.tasks.WallTest;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.DrServer;
import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class DrOffersTest {
    /**
     * JUnit builds a new instance for every test method, so startForApp runs once per test.
     */
    private final StandInServer srv = StandInServer.startForApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> notes = new ArrayList<>();
    private Start device;

    /**
     * The server keys each user's record as "appId/phoneId". Clicks, downloads, installs, claimed
     * steps and score are read from it.
     */
    private JsonObject rec() {
        return DrServer.record(DeepScreenApi.getAppId() + "/" + AppConfig.phoneId);
    }

    // The wall scrolled down to the DR offers.
    private String wall() throws Exception {
        // Replaces device on every call, and button() and started() then act on this device's
        // current activity.
        device = new Start().open();
        ((RecyclerView) device.current().findViewById(R.id.rv)).scrollBy(0, 3000);
        return device.act("wait");
    }

    private TextView button() {
        return (TextView) device.current().findViewById(R.id.tv_download);
    }

    // Runs the main looper task by task (noting notification texts) until an activity is started.
    private Intent started() throws Exception {
        // Runs at most 400 rounds. When the looper is idle it sleeps 30 ms so work on other
        // threads can post back, which caps the sleeping at about 12 s. getNextStartedActivity
        // consumes the intent it returns.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400; i++) {
            Intent it = shadowOf(app).getNextStartedActivity();
            if (it != null) return it;
            if (main.isIdle()) Thread.sleep(30);
            else main.runOneTask();
            // Each round copies all current notification texts, so notes holds the same text many
            // times and callers only match against it.
            for (Notification n : shadowOf(nm).getAllNotifications()) notes.add(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));
        }
        throw new AssertionError("nothing started");
    }

    /**
     * Registers pkg with a single activity, pkg + ".Main", so package lookups see it as installed.
     */
    private void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.applicationInfo.processName = pkg;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = p.applicationInfo;
        p.activities = new ActivityInfo[]{ri.activityInfo};
        shadowOf(app.getPackageManager()).installPackage(p);
        // Matches a launcher intent limited to pkg, so the app can resolve how to open that
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    @Test
    public void tasksTabActivatesSdkAndListenerHearsResult() throws Exception {
        new Start().open();
        JsonObject r = rec();
        // Opening the app once must already have activated the SDK and stored the token the server
        // issued.
        assertTrue(r.toString(), r.get("actives").getAsInt() >= 1);
        assertEquals(r.get("token").getAsString(), DeepScreenApi.getToken());
        final List<Boolean> heard = new ArrayList<>();
        DRInitListener l = new DRInitListener() {
            @Override
            public void initCallback(boolean ok) {
                heard.add(ok);
            }
        };
        String server = System.getProperty("dr.server");
        try {
            // Round 1 uses the real server and must report true. Round 2 goes to loopback port 1
            // and must report false, giving "[true, false]".
            for (int k = 1; k <= 2; k++) {
                DRSdk.initReq(app, l, false);
                // Waits up to 200 × 20 ms for the k-th callback.
                for (int i = 0; i < 200 && heard.size() < k; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                System.setProperty("dr.server", "http://127.0.0.1:1");
            }
        } finally {
            // Puts the server address back even if a round throws, since later tests read the same
            // property.
            System.setProperty("dr.server", server);
        }
        assertEquals("[true, false]", heard.toString());
    }

    @Test
    public void wallListsDrOffersDeepHotFirst() throws Exception {
        String s = wall();
        // The deep offer 1001 comes first, then 1002, then 1003. a > 0 also rules out -1 for a
        // missing offer.
        int a = s.indexOf("星际消消乐\n  下载注册送180分\n  +1.80元"), b = s.indexOf("天天记账\n  安装打开送80分\n  +0.80元"), c = s.indexOf("趣味答题\n  答题送60分\n  +0.60元");
        assertTrue(s, a > 0 && b > a && c > b);
        for (View v : device.current().findViewById(R.id.rv).getTouchables()) {
            if (((TextView) v.findViewById(R.id.tv_tasks_title)).getText().toString().equals("天天记账")) {
                assertNotNull(((ImageView) v.findViewById(R.id.iv_tasks_icon)).getDrawable());
            }
        }
    }

    @Test
    public void offerDetailShowsStepsReportsClickAndButtonState() throws Exception {
        install("com.demo.dailyledger");
        wall();
        String s = device.act("tap:星际消消乐");
        assertTrue(s, s.contains("星际消消乐\n  12.6Mb\n  经典三消玩法，闯关赢奖励\n  1.80元\n  " + AppConfig.phoneId + "\n  星际消消乐\n  游戏币：100\n  全部任务奖励： 1.80元"));
        assertTrue(s, s.contains("下载安装 +1.00元\n  未达成\n  注册并试玩3分钟 +0.50元\n  未达成\n  次日登录 +0.30元\n  未达成\n  下载安装后注册账号并试玩，按步骤领取奖励。\n  立即下载"));
        // Opening the detail reports exactly one click, for offer 1001.
        assertEquals("[\"1001\"]", rec().get("clicks").toString());
        String user = com.sellevo.dr.rmtj.config.AppConfig.appUserId;
        // Coming back from the task start page under another user id must not report a click for
        // that id.
        DeepScreenApi.setAppUserId("resumed");
        try {
            device.launch(new Intent(app, WebViewWithShareWxActivity.class).putExtra("URL", "http://files.example/files/task_start.html"));
            device.act("back");
        } finally {
            DeepScreenApi.setAppUserId(user);
        }
        assertEquals("[]", DrServer.record(DeepScreenApi.getAppId() + "/resumed").get("clicks").toString());
        // cutOff returns the proxy port in force. It is restored in finally so later requests
        // reach the server again.
        String port = WallTest.cutOff();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) device.current().findViewById(R.id.srl);
        try {
            // Set first so the assertion below shows that the failed load clears the spinner.
            srl.setRefreshing(true);
            ((DrTaskDetailActivity) device.current()).loadTaskDetail();
            device.act("wait");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertFalse(srl.isRefreshing());
        assertTrue(ShadowToast.showedToast("获取任务详情失败，请稍后再试"));
        device.act("back");
        s = device.act("tap:趣味答题");
        assertTrue(s, s.endsWith("暂不可领取。\n  不可领取\n"));
        assertEquals(app.getResources().getColor(R.color.task_detail_grey), ((ColorDrawable) button().getBackground()).getColor());
        device.act("back");
        s = device.act("tap:天天记账");
        // An installed package turns the button into 打开应用, and the button then launches that
        // package.
        assertTrue(s, s.endsWith("打开应用\n") && rec().get("clicks").toString().contains("1002"));
        button().performClick();
        assertEquals("com.demo.dailyledger", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void claimingAReachedStepReportsItAndMarksItClaimed() throws Exception {
        wall();
        // The callback requests the report URL. The loop then waits up to 200 settles for the
        // install to reach the server.
        DeepScreenApi.startInstallReport(app, "1002", new DRCallback() {
            @Override
            public void callback(String url) {
                HttpUploader.request(url, null);
            }
        });
        for (int i = 0; i < 200 && rec().get("installs").toString().equals("[]"); i++) device.settle();
        String s = device.act("tap:天天记账");
        assertTrue(s, s.contains("安装并打开 +0.50元\n  可领取\n  记一笔账 +0.30元\n  未达成"));
        // Claiming step 0 adds 50 points: 0.50元 at 100 points per yuan, matching 180分 for 1.80元 on
        // the wall.
        s = device.act("tap:可领取");
        assertTrue(s, s.contains("安装并打开 +0.50元\n  已领取\n") && s.contains("[toast] 已领取奖励"));
        assertEquals("{\"1002\":[0]}", rec().get("claimed").toString());
        assertEquals(50.0, rec().get("score").getAsDouble(), 0);
    }

    @Test
    public void downloadButtonPostsTaskDownloadsInstallsAndLaunches() throws Exception {
        wall();
        // A 4096-byte file already sits at the target name. The length check further down expects
        // the served stub APK instead.
        Files.write(new File(FileStorage.getDownloadDir() + "星际消消乐.apk").toPath(), new byte[4096]);
        device.act("tap:星际消消乐");
        button().performClick();
        assertEquals("\"星际消消乐\"开始下载了！", ShadowToast.getTextOfLatestToast());
        ((DrTaskDetailActivity) device.current()).onClick(button());
        assertEquals("\"星际消消乐\"已经在下载了！", ShadowToast.getTextOfLatestToast());
        // The first activity started is the package installer, opened on the downloaded file.
        Intent it = started();
        assertEquals("application/vnd.android.package-archive", it.getType());
        assertEquals(new File("stubs/data/files/dr_starmatch.apk").length(), new File(it.getData().getPath()).length());
        assertTrue(notes.toString(), notes.toString().matches(".*文件大小：[0-9.]+ B，下载进度：100%.*"));
        JsonObject task = srv.state().getAsJsonObject("users").getAsJsonObject(AppConfig.phoneId).getAsJsonArray("sdkTasks").get(0).getAsJsonObject();
        assertEquals("dianru 1001 http://files.example/files/dr_starmatch.apk", task.get("sdkType").getAsString() + " " + task.get("adid").getAsString() + " " + task.get("url").getAsString());
        // The broadcast for a different package must start nothing, since the next started
        // activity has to be com.demo.starmatch.
        install("com.demo.dailyledger");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.dailyledger")));
        install("com.demo.starmatch");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.starmatch")));
        assertEquals("com.demo.starmatch", started().getPackage());
        device.settle();
        // Exactly one download and one install are reported for 1001.
        assertEquals("[\"1001\"][\"1001\"]", rec().get("downloads").toString() + rec().get("installs"));
    }

    @Test
    public void failedDownloadGoesToBrowserAndDownloadedApkGoesStraightToInstall() throws Exception {
        wall();
        String bad = "http://files.example/files/none.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.demo.browser";
        browser.activityInfo.name = "com.demo.browser.Main";
        // Gives the fallback VIEW intent for the bad URL something to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(bad)), browser);
        device.act("tap:趣味答题");
        PackageTracker.getInstance(device.current()).startDownload("坏包", bad, "1003");
        assertEquals(bad, started().getDataString());
        assertEquals("下载失败，转到浏览器下载", ShadowToast.getTextOfLatestToast());
        File apk = new File(FileStorage.getDownloadDir() + "趣味答题.apk");
        // With the APK already at the offer's file name and its archive info registered, the
        // button opens the installer on that file instead of downloading.
        Files.copy(new File("stubs/data/files/dr_quiz.apk").toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo.quizfun";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        button().performClick();
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
        assertEquals("下载失败，转到浏览器下载", ShadowToast.getTextOfLatestToast());
        device.settle();
        // Exactly one download is recorded for 1003.
        assertEquals("[\"1003\"]", rec().get("downloads").toString());
    }
}
