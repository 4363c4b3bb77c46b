package com.velrono.expert.settings;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrono.expert.R;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Covers the account detail screen: empty states, pull-to-refresh, record colours, and tab colours
 * that follow the pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountTest {

    /**
     * Searches depth-first for the first TextView whose text matches exactly, and returns null
     * when none does.
     */
    static TextView tv(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = tv(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void emptyPagesThenPullToRefreshShowsColouredRecordsAndTabsFollowPages() throws Exception {
        StandInServer srv = StandInServer.startForApp();
        Start device = new Start().open();
        JsonObject u = srv.state().getAsJsonObject("users").getAsJsonObject(AppConfig.phoneId);
        JsonArray income, payout;
        // The lists are swapped under the srv lock, as every later edit is, so code holding the
        // same lock never sees one list removed and not yet replaced.
        synchronized (srv) {
            income = u.remove("income").getAsJsonArray();
            payout = u.remove("payout").getAsJsonArray();
            u.add("income", new JsonArray());
            u.add("payout", new JsonArray());
        }
        device.act("tap:设置");
        String s = device.act("tap:账户明细");
        assertTrue(s, s.contains("暂时还没有收益记录哦") && !s.contains("余额增加"));
        ViewPager vp = (ViewPager) device.current().findViewById(R.id.view_pager);
        s = device.act("tap:兑换记录");
        assertEquals(1, vp.getCurrentItem());
        assertTrue(s, s.contains("暂时还没有兑换记录哦"));
        View root = device.current().getWindow().getDecorView();
        // These are opaque ARGB values: the selected tab is black and the other grey, completed
        // and positive amounts are green, and refused records and decreases are red.
        int black = 0xFF222222, grey = 0xFF888888, green = 0xFF43A047, red = 0xFFE53935;
        assertEquals(black, tv(root, "兑换记录").getCurrentTextColor());
        assertEquals(grey, tv(root, "收益统计").getCurrentTextColor());

        synchronized (srv) {
            u.add("income", income);
            // A copy of the first payout, marked refused (statusType 4) with withdrawType 3, must
            // show as 微信提现 in red.
            JsonObject refused = payout.get(0).getAsJsonObject().deepCopy();
            refused.addProperty("status", "已拒绝");
            refused.addProperty("statusType", 4);
            refused.addProperty("withdrawType", 3);
            refused.addProperty("withdrawName", "微信提现");
            payout.add(refused);
            u.add("payout", payout);
        }
        // SwipeRefreshLayout has no getter for its listener, so it is read by reflection and fired
        // on both pages.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            ((SwipeRefreshLayout.OnRefreshListener) f.get(vp.getChildAt(i).findViewById(R.id.srl))).onRefresh();
        }
        s = device.act("wait");
        assertTrue(s, s.contains("已到账") && s.contains("微信提现") && !s.contains("暂时还没有兑换记录哦"));
        assertEquals(green, tv(root, "已到账").getCurrentTextColor());
        assertEquals(green, tv(root, "5.00元").getCurrentTextColor());
        assertEquals(red, tv(root, "已拒绝").getCurrentTextColor());

        vp.setCurrentItem(0);
        s = device.act("wait");
        assertEquals(black, tv(root, "收益统计").getCurrentTextColor());
        assertEquals(grey, tv(root, "兑换记录").getCurrentTextColor());
        assertTrue(s, s.contains("填写问卷") && s.contains("+1.50元") && s.contains("余额增加") && s.contains("-5.00元"));
        assertFalse(s, s.contains("暂时还没有收益记录哦"));
        assertEquals(green, tv(root, "+1.50元").getCurrentTextColor());
        assertEquals(red, tv(root, "余额减少").getCurrentTextColor());
        View icon = ((ViewGroup) tv(root, "填写问卷").getParent().getParent()).findViewById(R.id.iv_icon);
        assertTrue(((ImageView) icon).getDrawable() != null);

        synchronized (srv) { // both records still loading when the user leaves the screen
            for (int i = 0; i < 2; i++) {
                ((SwipeRefreshLayout.OnRefreshListener) f.get(vp.getChildAt(i).findViewById(R.id.srl))).onRefresh();
            }
            device.act("back");
        }
        // Leaving while both loads are pending must return to the screen that lists 账户明细.
        assertTrue(device.act("wait").contains("账户明细"));
    }
}
