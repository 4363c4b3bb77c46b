package com.velrono.expert.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrono.expert.R;
import com.velrono.expert.module.AwardRemindActivity;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.module.Setting.view.AboutActivity;
import com.velrono.expert.module.Setting.view.AccountDetailActivity;
import com.velrono.expert.module.Setting.view.ContactActivity;
import com.velrono.expert.module.payouts.view.PayoutsDetailActivity;
import com.velrono.expert.module.tasks.view.GuideActivity;
import com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {

    /**
     * Checks that JavaScript is on and that the page loaded exactly the URL passed in the "URL"
     * extra.
     */
    private String webUrl(Start device) {
        ShadowWebView w = shadowOf((WebView) device.current().findViewById(R.id.tvArticle));
        assertTrue(((WebView) device.current().findViewById(R.id.tvArticle)).getSettings().getJavaScriptEnabled());
        assertEquals(device.current().getIntent().getStringExtra("URL"), w.getLastLoadedUrl());
        return w.getLastLoadedUrl();
    }

    @Test
    public void settingsEntriesOpenTheirScreensWithTheConfig() throws Exception {
        JsonObject cfg = StandInServer.startForApp().state().getAsJsonObject("config");
        Start device = new Start().open();
        device.act("tap:设置");
        device.act("tap:账户明细");
        assertEquals(AccountDetailActivity.class, device.current().getClass());
        device.act("back");
        device.act("tap:如何赚钱");
        // The 如何赚钱 page opens the config's appSecret value as its URL.
        assertEquals(cfg.get("appSecret").getAsString(), webUrl(device));
        device.act("tap:返回");
        assertEquals(MainActivity.class, device.current().getClass());
        device.act("tap:常见问题");
        // The FAQ URL is ApiUrls.cfdbUrl with the config's appKey appended.
        assertEquals(ApiUrls.cfdbUrl + cfg.get("appKey").getAsString(), webUrl(device));
        device.act("back");
        device.act("tap:联系客服");
        assertEquals(ContactActivity.class, device.current().getClass());
        device.act("back");
        String s = device.act("tap:关于新版");
        assertEquals(AboutActivity.class, device.current().getClass());
        // The about text is rendered, so no raw <p> tag may remain.
        assertTrue(s, s.contains("完成任务即可获得现金奖励，余额满额即可提现。") && !s.contains("<p>"));
    }

    @Test
    public void webPagesLoadTheirExtraShowProgressAndClose() throws Exception {
        StandInServer.startForApp();
        Start device = new Start().open();
        Activity main = device.current();
        String url = "http://files.example/files/how_to_earn.html";
        device.launch(new Intent(main, WebViewWithShareWxActivity.class).putExtra("URL", url));
        device.settle();
        WebView wv = (WebView) device.current().findViewById(R.id.tvArticle);
        assertEquals(url, webUrl(device));
        ProgressBar bar = (ProgressBar) device.current().findViewById(R.id.myProgressBar);
        // Below 100 the bar shows the exact progress. At 100 it is hidden with INVISIBLE, not
        // GONE.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        device.act("tap:返回");
        assertEquals(main, device.current());
        // GuideActivity reads the lower-case "url" extra, unlike the "URL" extra of the web page
        // activity.
        device.launch(new Intent(main, GuideActivity.class).putExtra("url", url));
        device.settle();
        assertEquals(url, shadowOf((WebView) device.current().findViewById(R.id.wv_step)).getLastLoadedUrl());
        device.launch(new Intent(main, AwardRemindActivity.class));
        device.settle();
        assertEquals(AwardRemindActivity.class, device.current().getClass());
        assertTrue(((ViewGroup) device.current().findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void feedbackPostsOnceInThirtyMinutes() throws Exception {
        StandInServer srv = StandInServer.startForApp();
        long last = AppConfig.lastFeedbackTime;
        int n = srv.state().getAsJsonArray("feedback").size();
        try {
            // Zero puts the last submission far in the past, so the first submit is allowed.
            AppConfig.lastFeedbackTime = 0;
            Start device = new Start().open();
            device.act("tap:设置");
            device.act("tap:联系客服");
            String s = device.act("tap:提交");
            // Empty text keeps the user on the contact screen.
            assertTrue(s, s.contains("[toast] 输入的内容为空") && device.current() instanceof ContactActivity);
            device.act("type:et_content=提现很快");
            s = device.act("tap:提交");
            assertTrue(s, s.contains("[toast] 反馈提交成功") && device.current() instanceof MainActivity);
            assertEquals("提现很快", srv.lastFeedback());
            device.act("tap:联系客服");
            device.act("type:et_content=第二条");
            s = device.act("tap:提交");
            assertTrue(s, s.contains("[toast] 反馈提交成功") && device.current() instanceof MainActivity);
            assertEquals("提现很快", srv.lastFeedback());
            assertEquals(n + 1, srv.state().getAsJsonArray("feedback").size());
        } finally {
            // Restores the timestamp and drops the entries this test added, so other tests see the
            // original count.
            AppConfig.lastFeedbackTime = last;
            synchronized (srv) {
                JsonArray a = srv.state().getAsJsonArray("feedback");
                while (a.size() > n) a.remove(a.size() - 1);
            }
        }
    }

    @Test
    public void withdrawalChecksFieldsAndBalanceThenShowsTheRecord() throws Exception {
        StandInServer.startForApp();
        Start device = new Start().open();
        String s = device.act("tap:提现");
        // The balance is 12.50元, so 100元 fails with 余额不足 and 10元 leaves 2.50元.
        assertTrue(s, s.contains("支付宝提现") && s.contains("12.50元") && s.contains("10元") && s.contains("100元"));
        assertTrue(s, device.act("tap:提交申请").contains("[toast] 请输入账号"));
        device.act("type:et_account=pay@example.com");
        assertTrue(device.act("tap:提交申请").contains("[toast] 请输入姓名"));
        device.act("type:et_name=张三");
        assertTrue(device.act("tap:提交申请").contains("[toast] 请选择提现金额"));
        device.act("tap:100元");
        s = device.act("tap:提交申请");
        assertTrue(s, s.contains("[toast] 余额不足") && device.current() instanceof PayoutsDetailActivity);
        device.act("tap:10元");
        s = device.act("tap:提交申请");
        assertTrue(s, s.contains("[toast] 提现申请已提交") && device.current() instanceof MainActivity);
        assertTrue(device.act("tap:提现").contains("2.50元"));
        device.act("back");
        device.act("tap:设置");
        device.act("tap:账户明细");
        s = device.act("tap:兑换记录");
        assertTrue(s, s.contains("审核中") && s.contains("10.00元"));
        // Covers types 1 and 3. Type 1 is phone recharge and asks for a phone number; type 3 is
        // WeChat and asks for an account.
        for (int type = 1; type <= 3; type += 2) {
            device.launch(new Intent(device.current(), PayoutsDetailActivity.class).putExtra("type", type));
            s = device.act("tap:提交申请");
            assertTrue(s, type == 1 ? s.contains("话费充值") && s.contains("[toast] 请输入手机号") && !s.contains("请输入账号")
                    : s.contains("微信账号") && s.contains("[toast] 请输入账号") && !s.contains("请输入手机号"));
        }
    }
}
