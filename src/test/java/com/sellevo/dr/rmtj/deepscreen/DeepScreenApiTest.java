package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sellevo.dr.rmtj.c.FileStorage;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.http.HttpUploader;
import com.sellevo.dr.rmtj.sdk.DRSdk;
import com.sellevo.dr.rmtj.util.DRParams;
import com.sellevo.dr.rmtj.util.DRUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class DeepScreenApiTest {
    private final Map<String, String> urls = new ConcurrentHashMap<>(), answers = new ConcurrentHashMap<>();

    /**
     * Polls for up to 15 s at 20 ms steps, draining the main looper each round, then asserts so
     * that a timeout fails the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long t0 = System.currentTimeMillis(); !done.call() && System.currentTimeMillis() - t0 < 15000; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    // Keeps the URL a start* call hands over and requests it as DRSdk does.
    private DRCallback send(final String name) {
        return url -> {
            urls.put(name, url);
            HttpUploader.request(url, text -> answers.put(name, text));
        };
    }

    @Test
    public void startCallsHandUrlsTheDrServerDecodes() throws Exception {
        StandInServer.startForApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix keeps the key unique per run.
        DRSdk.initialize(app, false, "t5b" + System.nanoTime());
        DRUtil.initSdk(app);
        // The start calls need a token, so the test waits for it before initialising analytics.
        await(() -> !DeepScreenApi.getToken().isEmpty());
        DRUtil.initAnalytics(app);
        DeepScreenApi.startCollection(app, 1, "com.a$com.b", "", "", send("collection"));
        DeepScreenApi.startCacheImg(app, send("cache_img"));
        DeepScreenApi.startDownloadReport(app, "1001", send("download_report"));
        DeepScreenApi.startInstallReport(app, "1001", send("install_report"));
        DeepScreenApi.startValidate(new DRParams().put(DRParams.TYPE, 1).put(DRParams.ADID, "1002"), app, send("validate"));
        DeepScreenApi.startScore(app, send("score"));
        DeepScreenApi.startIndexedShow(5, app, send("spend"));
        DeepScreenApi.startStatus(app, send("post_action"));
        DeepScreenApi.startSpecial(app, send("special"));
        DeepScreenApi.startShowEncry(8, app, send("show"));
        DeepScreenApi.startTrackedReport("com.demo.starmatch", "com.demo.starmatch", 2, app, send("callback"));
        // ReportExceptionTask runs on a thread of its own, like in the app.
        new Thread(new ReportExceptionTask("boom", app, send("try_report"))).start();
        String[][] expect = {{"collection", "\"count\":2"}, {"cache_img", "files/dr_icon3.png"}, {"download_report", "上报成功"},
                {"install_report", "上报成功"}, {"validate", "\"code\":200"}, {"score", "\"score\":0.0"}, {"spend", "积分不足"},
                {"post_action", "\"claimed\":{}"}, {"special", "\"adid\":\"1001\""}, {"show", "\"deephot\":[{\"adid\":\"1001\""},
                {"callback", "任务未达成"}, {"try_report", "\"code\":200"}};
        await(() -> answers.size() == expect.length);
        for (String[] e : expect) {
            // Every URL is a relative ".do" path whose query is "0." followed by the encoded
            // parameters.
            assertTrue(e[0] + " " + urls.get(e[0]), urls.get(e[0]).matches("/\\w+/\\w+\\.do\\?0\\.[\\w-]+"));
            assertTrue(e[0] + " " + answers.get(e[0]), answers.get(e[0]).contains(e[1]));
        }
        // For example, the cache_img query is the encrypted common params plus "&type=1".
        assertTrue(urls.get("cache_img").endsWith("?" + DeepScreenApi.encryptParams(app, DeepScreenApi.buildCommonParams(app) + "&type=1")));
        // The icons named in the cache_img reply are cached asynchronously after the answer
        // arrives.
        for (String icon : new String[]{"dr_icon1.png", "dr_icon2.png", "dr_icon3.png"}) {
            await(() -> FileStorage.loadImage("http://files.example/files/" + icon) != null);
        }
    }
}
