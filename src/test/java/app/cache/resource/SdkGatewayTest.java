package app.cache.resource;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.update.UpdateInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the SdkGateway singleton against its default offer data. Tests that point
 * "adsdk.offers" elsewhere clear it again in finally, so later tests see the default data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SdkGatewayTest {
    /**
     * Listener callbacks append here in arrival order, and assertions compare whole slices, so the
     * order of events is part of what is tested.
     */
    private final List<String> seen = new ArrayList<String>();

    private SdkGateway gw() {
        return SdkGateway.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 200 times at 10 ms, about 2 s in all, and drains the main looper each round so
     * callbacks posted there run. It returns quietly on timeout, and the next assertion reports
     * any shortfall.
     */
    private void await(int n) throws Exception {
        for (int i = 0; i < 200 && seen.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void queriesMapRepliesAndErrors() throws Exception {
        // Three items at two per page give two pages. Page 2 holds only the third item.
        ProductList list = gw().queryProductList(1, 2, 1);
        assertEquals(3, list.getTotal());
        assertEquals(2, list.getPageCount());
        ProductInfo a = list.getItem(0), b = list.getItem(1);
        assertEquals("随手记账本", a.getSubtitle());
        assertEquals(2, a.getExtraData().size());
        assertEquals(1, a.getChannel());
        assertEquals(4, b.getChannel());
        assertEquals(1, b.getCategory());
        assertEquals(2, gw().queryProductList(2, 2, 1).getItem(0).getChannel());
        ItemDetail d = gw().submitOrder(a);
        assertEquals("随手记账本", d.getName());
        assertEquals(2, d.getTags().length);
        assertEquals(128, d.getSuccessCount());
        // Page 0 is rejected with code 2, and an empty product with code 1. A null product returns
        // null rather than throwing.
        try {
            gw().queryProductList(0, 10, 1);
            fail();
        } catch (ApiException e) {
            assertEquals(2, e.getCode());
        }
        try {
            gw().submitOrder(new ProductInfo());
            fail();
        } catch (ApiException e) {
            assertEquals(1, e.getCode());
        }
        assertNull(gw().submitOrder(null));
        // An unreadable offers file surfaces as ApiError, not ApiException.
        System.setProperty("adsdk.offers", "missing/offers.json");
        try {
            gw().queryProductList(1, 10, 1);
            fail();
        } catch (ApiError e) {
            assertTrue(e.getMessage().contains("offers unavailable"));
        } finally {
            System.clearProperty("adsdk.offers");
        }
    }

    @Test
    public void asyncCallsChecksAndEventsReachListeners() throws Exception {
        gw().queryInterstitialAsync(1, 0, new InterstitialAdListener() {
            public void onClosed() {
                seen.add("closed");
            }

            public void onShown(Context c, ContentInfoList l) {
                seen.add("shown " + l.get(0).getName());
            }

            public void onFailed(int s) {
                seen.add("failed " + s);
            }
        });
        // Waiting for the interstitial before starting the reward query fixes the recorded order.
        await(1);
        gw().queryRewardAsync(0, 0, new RewardAdListener() {
            public void onReady() {
                seen.add("ready");
            }

            public void onReward(Context c, CachedResourceList l) {
                seen.add("reward " + l.size() + " " + l.get(0).getReward());
            }

            public void onFailed(int s) {
                seen.add("failed " + s);
            }
        });
        // Three entries are expected: shown, ready and reward.
        await(3);
        assertEquals("[shown 随手记账本, ready, reward 2 4]", seen.toString());
        CodeCallback share = new CodeCallback() {
            public void onSuccess() {
                seen.add("share ok");
            }

            public void onFailure(int code) {
                seen.add("share " + code);
            }
        };
        // Share results arrive without waiting, so they land at indices 3 and 4.
        gw().queryShareWithCallback(gw().queryProfile(2, 0).get(0), share);
        gw().queryShareWithCallback(new ContentInfo(), share);
        assertEquals("[share ok, share 1]", seen.subList(3, 5).toString());
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        CachedResource open = gw().queryVersion(0, 0).get(0);
        assertTrue(gw().checkPermission(act, open));
        assertFalse(gw().checkPermission(null, open));
        assertTrue(gw().isFeatureEnabled("order") && !gw().isFeatureEnabled("video"));
        assertTrue(gw().isReady());
        assertEquals("1.0", gw().getSdkVersion());
        // Permissions are granted on the context the gateway holds, which is the Application.
        Application held = (Application) gw().getContext();
        shadowOf(held).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(gw().isEnabledOnDevice());

        File f = File.createTempFile("offers", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), "{\"offers\":[{\"id\":901,\"package\":\"com.example.one\",\"name\":\"一\",\"link\":\"http://files.example/files/x.apk\"},{\"id\":902}]}".getBytes("UTF-8"));
        System.setProperty("adsdk.offers", f.getPath());
        EventListener events = new EventListener() {
            public void onStatusChanged(int s) {
                seen.add("status " + s);
            }

            public void onProgress(int t, long p, long total, int c, long fl) {
            }

            public void onSuccess(int t) {
                seen.add("installed " + t);
            }

            public void onError(int t) {
                seen.add("error " + t);
            }

            public void onCancel(int t) {
                seen.add("cancel " + t);
            }
        };
        try {
            gw().setLogEnabled(true);
            // This dispose and idle run while no listener is registered, so nothing they post is
            // recorded.
            gw().dispose();
            shadowOf(Looper.getMainLooper()).idle();
            gw().addListener(events);
            ProductList two = gw().queryProductList(1, 10, 0);
            ProductInfo one = two.getItem(0);
            gw().startOrderWithProductForResult(act, one, new Callback() {
                public void onResult(int status) {
                    seen.add("result " + status);
                }
            });
            assertEquals(Uri.parse("http://files.example/files/x.apk"), shadowOf(act).getNextStartedActivity().getData());
            // A package-added broadcast for the offer's package completes it. The listener sees
            // "installed 901" and the channel moves from 1 to 2.
            gw().handleIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
            assertEquals(2, one.getChannel());
            gw().startOrderWithProduct(act, two.getItem(1));
            gw().startOrderWithProduct(act, new ProductInfo());
            gw().dispose();
            shadowOf(Looper.getMainLooper()).idle();
            // Entries 0 to 4 are the async and share results above, so the listener's events start
            // at index 5.
            assertEquals("[status 1, result 0, installed 901, status 1, status 1, error 0, cancel 902]", seen.subList(5, seen.size()).toString());
            gw().removeListener(events);
            // After removeListener nothing more is recorded. The size stays at 12: 5 earlier
            // entries plus the 7 listed.
            gw().startOrderWithProduct(act, one);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(12, seen.size());
            // Emptying the offers file leaves isReady true. Only close turns it off.
            Files.write(f.toPath(), "{\"offers\":[]}".getBytes("UTF-8"));
            assertTrue(gw().isReady());
            gw().close();
            assertFalse(gw().isReady());
        } finally {
            gw().removeListener(events);
            gw().setLogEnabled(false);
            System.clearProperty("adsdk.offers");
        }
    }

    @Test
    public void jsonRoundTripsAndUpdateRule() throws Exception {
        // Item 1 carries three pages, so its round trip covers a non-trivial page list.
        ProductInfo p = gw().queryProductList(1, 10, 1).getItem(1);
        ProductInfo copy = new ProductInfo();
        copy.parseJson(p.toJson());
        assertEquals(p.toJson(), copy.toJson());
        assertEquals(3, copy.getExtraData().size());
        assertEquals(2, copy.getExtraData().getPage(0).getType());
        PageList steps = new PageList();
        steps.parseJson(p.getExtraData().toJson());
        assertEquals(p.getExtraData().toJson(), steps.toJson());
        ItemDetail d = gw().submitOrder(p), d2 = new ItemDetail();
        d2.parseJson(d.toJson());
        assertEquals(d.toJson(), d2.toJson());
        assertEquals(new ItemDetail(p).getType(), d.getType());
        ProductList list = new ProductList();
        // Only the quoted product in the array becomes an item. The bare 7 is dropped, leaving
        // size 1.
        list.parseJson("{\"a\":1,\"b\":1,\"c\":5,\"d\":1,\"e\":[" + org.json.JSONObject.quote(p.toJson()) + ",7]}");
        assertEquals(1, list.size());
        assertEquals(p.toJson(), list.getItem(0).toJson());

        Context c = RuntimeEnvironment.getApplication();
        // An update is accepted only with code 0, a url, and a version code above the current one.
        // Here vc 2 passes and vc 1 does not. A rejected reply leaves every field at its default.
        UpdateInfo newer = new UpdateInfo(c, "{\"c\":0,\"d\":{\"url\":\"http://files.example/files/update.apk\",\"vc\":2,\"vn\":\"1.1\",\"tips\":\"t\"}}");
        assertEquals(2, newer.getVersionCode());
        assertEquals("1.1", newer.getVersionName());
        assertEquals("http://files.example/files/update.apk", newer.getUrl());
        for (String no : new String[]{"{\"c\":0,\"d\":{\"url\":\"u\",\"vc\":1}}", "{\"c\":0,\"d\":{\"vc\":2}}", "{\"c\":1,\"d\":{\"url\":\"u\",\"vc\":2}}"}) {
            UpdateInfo u = new UpdateInfo(c, no);
            assertTrue(no, u.getVersionCode() == 0 && u.getUrl() == null && u.getVersionName() == null);
        }
    }
}
