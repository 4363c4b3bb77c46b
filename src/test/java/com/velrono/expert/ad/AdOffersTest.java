package com.velrono.expert.ad;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrono.expert.R;
import com.velrono.expert.module.tasks.view.YmTaskDetailActivity;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.cache.resource.ProductInfo;
import app.cache.resource.SdkGateway;
import standin.StandInServer;
import standin.Start;
import xla.zf.core.OfferService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class AdOffersTest {

    /**
     * Each offer gets an id counting from 801, price 1, success 7 and size 1M. The method returns
     * the path of a temp file meant for "adsdk.offers".
     */
    private static String offers(String... packages) throws Exception {
        StringBuilder b = new StringBuilder("{\"offers\":[");
        for (int i = 0; i < packages.length; i++) {
            b.append(i > 0 ? "," : "").append("{\"id\":").append(801 + i).append(",\"package\":\"").append(packages[i])
                    .append("\",\"name\":\"广告").append(i).append("\",\"size\":\"1M\",\"price\":1,\"success\":7}");
        }
        File f = File.createTempFile("offers", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), b.append("]}").toString().getBytes("UTF-8"));
        return f.getPath();
    }

    private static ProductInfo offer(int index) throws Exception {
        return SdkGateway.getInstance(RuntimeEnvironment.getApplication()).queryProductList(1, 10, 1).getItem(index);
    }

    private static Start detail(ProductInfo p) throws Exception {
        Start device = new Start().open();
        device.launch(new Intent(RuntimeEnvironment.getApplication(), YmTaskDetailActivity.class).putExtra("data", p));
        device.settle();
        return device;
    }

    private static String pull(Start device) throws Exception {
        // The refresh listener is called directly through reflection because no swipe gesture is
        // simulated.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(device.current().findViewById(R.id.srl))).onRefresh();
        device.settle();
        return device.describe();
    }

    @Test
    public void wallListsOffersWithRewardCountAndSize() throws Exception {
        StandInServer.startForApp();
        String s = new Start().open().describe();
        // (2 + 1 + 1) x 0.8 and (1 + 1 + 2 + 2) x 0.8
        assertTrue(s, s.contains("随手记账本\n  今日128人获取奖励\n  12.6M\n  +3.20元"));
        assertTrue(s, s.contains("晴天天气\n  今日56人获取奖励\n  8.3M\n  +4.80元"));
    }

    @Test
    public void wallFilterFollowsConfigAndNoOffersShowsNone() throws Exception {
        JsonObject config = StandInServer.startForApp().state().getAsJsonObject("config");
        // Both the server's seed and the static copy in AppConfig are saved, because the app
        // copies the server value on start.
        int special = AppConfig.typeSpecial, seed = config.get("typeSpecial").getAsInt();
        try {
            // typeNormal > typeSpecial: offers whose package the last DR list named are dropped (on a reload)
            System.setProperty("adsdk.offers", offers("com.demo.dailyledger", "com.example.kept"));
            String s = pull(new Start().open());
            assertTrue(s, s.contains("广告1") && !s.contains("广告0"));
            // With typeSpecial raised to 2, the next start keeps the offer that was dropped.
            config.addProperty("typeSpecial", 2);
            s = new Start().open().describe();
            assertTrue(s, s.contains("广告1") && s.contains("广告0"));
            // With an empty offer list, no offer rows are shown and the SDK logs its no-offers
            // message.
            System.setProperty("adsdk.offers", offers());
            ShadowLog.clear();
            s = new Start().open().describe();
            assertFalse(s, s.contains("获取奖励"));
            assertTrue(ShadowLog.getLogsForTag("YoumiSdk").toString().contains("当前没有广告哦~ 晚点再来吧"));
        } finally {
            config.addProperty("typeSpecial", seed);
            AppConfig.typeSpecial = special;
            System.clearProperty("adsdk.offers");
        }
    }

    @Test
    public void tappingOfferPostsItAndOpensDetail() throws Exception {
        StandInServer server = StandInServer.startForApp();
        // The tap posts the offer to the server as an sdkTask before the detail opens.
        String s = new Start().open().act("tap:晴天天气");
        assertTrue(s, s.startsWith("== " + YmTaskDetailActivity.class.getName()));
        assertTrue(s, s.contains("[toast] 完成任务后可能需要两个小时才能获取到奖励，请耐心等待哦~"));
        JsonArray posted = server.state().getAsJsonObject("users").getAsJsonObject(AppConfig.phoneId).getAsJsonArray("sdkTasks");
        JsonObject p = posted.get(0).getAsJsonObject();
        assertEquals("youmi", p.get("sdkType").getAsString());
        assertEquals("102", p.get("adid").getAsString());
        assertEquals("8.3", p.get("psize").getAsString());
    }

    @Test
    public void detailShowsStepsAndDownloadStartsOrder() throws Exception {
        StandInServer.startForApp();
        Start device = detail(offer(1));
        String s = device.describe();
        // head: (1 + 1 + 2 + 2) x 0.01; steps: done ones, then the pending 2 x 0.8
        assertTrue(s, s.contains("晴天天气\n  8.3M\n  无病毒  无广告  已验证\n  +0.06元\n  今日已有 56 人成功获得任务奖励"));
        assertTrue(s, s.contains("1\n  晴天天气\n  已完成\n  2\n  次日打开查看天气\n  已完成\n  3\n  第三天打开分享一次\n  1.60元"));
        assertTrue(s, s.contains("安装后打开应用，按步骤完成追加任务\n  立即下载"));
        // Each download tap records the ad id in OfferService's order list.
        int before = OfferService.orders().size();
        device.act("tap:立即下载");
        assertEquals(before + 1, OfferService.orders().size());
        assertEquals(102, (int) OfferService.orders().get(before));
        assertEquals("http://files.example/files/ad_2.apk", device.outside.get(device.outside.size() - 1).getDataString());
    }

    @Test
    public void failuresToastAndRefreshReloadsAndInstalledOpens() throws Exception {
        StandInServer server = StandInServer.startForApp();
        Start device = new Start().open();
        // With expired tokens the detail request fails, so a toast appears and no navigation
        // happens.
        server.expireTokens();
        String s = device.act("tap:随手记账本");
        assertTrue(s, s.contains("[toast] 获取详情失败，请检查网络配置") && !s.contains("YmTaskDetailActivity"));
        ProductInfo p = offer(0);
        try {
            // With the offers file unreadable, the detail still opens but shows a failure toast
            // and no steps.
            System.setProperty("adsdk.offers", "missing/offers.json");
            device = detail(p);
            s = device.describe();
            assertTrue(s, s.contains("[toast] 获取任务详情失败，请稍后再试") && !s.contains("今日已有"));
        } finally {
            System.clearProperty("adsdk.offers");
        }
        // The property is cleared again here, so pulling to refresh reloads the steps.
        s = pull(device);
        assertTrue(s, s.contains("今日已有 128 人成功获得任务奖励\n  1\n  随手记账本\n  1.60元"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notebook";
        // Once the package is installed, the button opens the app instead of downloading.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        s = detail(p).describe();
        assertTrue(s, s.contains("打开应用") && !s.contains("立即下载"));
    }
}
