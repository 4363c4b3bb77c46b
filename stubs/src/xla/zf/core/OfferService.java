// Stand-in for the ad SDK's own service class that app.cache.resource.SdkGateway reaches by
// reflection (its real name is hidden by StringDecoder; this one is named by the stand-in decoder).
// Keeps the offers read from System.getProperty("adsdk.offers", "stubs/data/ad_offers.json") and
// answers with the reply contract SdkGateway reads: {"data":...} or {"net":{"a":msg}} (offers
// unreadable) or {"err":{"a":msg,"b":code}} (code 1 unknown offer, 2 bad argument, 3 bad data).
package xla.zf.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xla.zf.license.DebugSwitch;
import xla.zf.license.JSONRequester;

public class OfferService {

    // Event codes of the messages sent to the installed sink (app.cache.resource.CacheNotifier).
    private static final int EVENT_STATUS = 0, EVENT_SUCCESS = 2, EVENT_ERROR = 3, EVENT_CANCEL = 4, EVENT_RESULT = 5;
    private static String loadedPath;
    private static JSONObject store;
    private static final List<Integer> ORDERS = new ArrayList<Integer>();
    private static final Set<Integer> INSTALLED = new HashSet<Integer>();
    private static Handler sink;
    private final Context context;

    private OfferService(Context context) {
        this.context = context;
    }

    private static synchronized JSONObject store() throws IOException {
        String path = System.getProperty("adsdk.offers", "stubs/data/ad_offers.json");
        if (!path.equals(loadedPath)) {
            try {
                store = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
            } catch (JSONException e) {
                throw new IOException(e.getMessage());
            }
            loadedPath = path;
        }
        return store;
    }

    private static JSONArray offers() throws IOException {
        JSONArray offers = store().optJSONArray("offers");
        return offers == null ? new JSONArray() : offers;
    }

    private static JSONObject find(int id) throws IOException {
        JSONArray offers = offers();
        for (int i = 0; i < offers.length(); i++) {
            if (offers.optJSONObject(i).optInt("id") == id) {
                return offers.optJSONObject(i);
            }
        }
        return null;
    }

    /** 1 main task to do, 4 main task done with steps left, 2 all done. */
    private static synchronized int state(JSONObject offer) {
        if (!offer.optBoolean("done") && !INSTALLED.contains(offer.optInt("id"))) {
            return 1;
        }
        JSONArray steps = offer.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            if (steps.optJSONObject(i).optInt("state") != 2) {
                return 4;
            }
        }
        return 2;
    }

    private static String reply(String key, Object value) {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, key, value);
        return dict.toString();
    }

    private static String err(String message, int code) {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", message);
        JSONRequester.put(dict, "b", code);
        return reply("err", dict.toString());
    }

    private static String net(IOException e) {
        return reply("net", reply("a", "offers unavailable: " + String.valueOf(e.getMessage()).replace("%", "%%")));
    }

    private static JSONObject item(Object... keysAndValues) {
        JSONObject dict = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            JSONRequester.put(dict, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dict;
    }

    private static void send(int what, int arg1, int arg2) {
        Handler handler = sink;
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    /** The offer's state (see state) by its id, or null for an unknown offer. */
    public static Object queryPlatform(int id) {
        try {
            JSONObject offer = find(id);
            return offer == null ? null : state(offer);
        } catch (IOException e) {
            return null;
        }
    }

    public static Object queryChannel(int id) {
        try {
            JSONObject offer = find(id);
            return offer == null ? null : offer.optInt("category");
        } catch (IOException e) {
            return null;
        }
    }

    /** Events and order results go to this callback on the main thread. */
    public static synchronized void install(Handler.Callback callback) {
        sink = callback == null ? null : new Handler(Looper.getMainLooper(), callback);
    }

    /** Page `page` (from 1) of `pageSize` offers, as ProductList/ProductInfo JSON; type is not used. */
    public String queryProductList(int page, int pageSize, int type) {
        try {
            JSONArray offers = offers();
            if (page < 1 || pageSize < 1) {
                return err("bad page", 2);
            }
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * pageSize; i < offers.length() && i < page * pageSize; i++) {
                JSONObject o = offers.getJSONObject(i);
                JSONArray steps = o.optJSONArray("steps"), pages = new JSONArray();
                for (int s = 0; steps != null && s < steps.length(); s++) {
                    JSONObject step = steps.getJSONObject(s);
                    pages.put(item("a", step.optInt("state"), "b", step.optString("text"), "c", step.optInt("reward")));
                }
                items.put(item("a", "", "b", o.optInt("id"), "c", pages.length(), "d", o.optString("package"),
                        "g", o.optString("name"), "h", o.optString("icon"), "j", o.optString("size"), "k", o.optInt("price"),
                        "l", state(o) == 1 ? 0 : 1, "m", o.optString("link"), "o", o.optString("cover"), "r", i,
                        "s", item("a", pages).toString(), "w", o.optInt("success")).toString());
            }
            return reply("data", item("a", offers.length(), "b", page, "c", pageSize,
                    "d", (offers.length() + pageSize - 1) / pageSize, "e", items).toString());
        } catch (IOException e) {
            return net(e);
        } catch (JSONException e) {
            return err("bad offer data", 3);
        }
    }

    /** The detail of the offer named by the product JSON's id ("b"), as ItemDetail JSON. */
    public String submitOrder(String product) {
        try {
            JSONObject o = find(JSONRequester.getInt(JSONRequester.parse(product), "b", -1));
            if (o == null) {
                return err("unknown offer", 1);
            }
            JSONArray tags = o.optJSONArray("tags");
            return reply("data", item("a", o.optInt("id"), "b", o.optString("package"), "c", o.optString("name"),
                    "d", o.optInt("price"), "e", o.optString("link"), "f", o.optString("cover"),
                    "g", tags == null ? new JSONArray() : tags, "h", o.optInt("success")).toString());
        } catch (IOException e) {
            return net(e);
        }
    }

    /** The page-th offer (from 1) as a one-item ContentInfoList, empty past the end; type is not used. */
    public String queryProfile(int page, int type) {
        try {
            JSONArray offers = offers();
            if (page < 1) {
                return err("bad page", 2);
            }
            JSONArray items = new JSONArray();
            JSONObject o = offers.optJSONObject(page - 1);
            if (o != null) {
                items.put(item("a", o.optInt("id"), "b", o.optString("name"), "c", o.optString("icon"), "d", o.optString("link")));
            }
            return reply("data", item("a", items).toString());
        } catch (IOException e) {
            return net(e);
        }
    }

    /** The offers not yet done, each with the reward still open, as a CachedResourceList; arguments not used. */
    public String queryVersion(int type, int format) {
        try {
            JSONArray offers = offers(), items = new JSONArray();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject o = offers.getJSONObject(i);
                int state = state(o);
                if (state != 2) {
                    int reward = state == 1 ? o.optInt("price") : 0;
                    JSONArray steps = o.optJSONArray("steps");
                    for (int s = 0; steps != null && s < steps.length(); s++) {
                        reward += steps.getJSONObject(s).optInt("state") == 2 ? 0 : steps.getJSONObject(s).optInt("reward");
                    }
                    items.put(item("a", o.optInt("id"), "b", o.optString("name"), "c", o.optString("icon"), "d", reward));
                }
            }
            return reply("data", item("a", items).toString());
        } catch (IOException e) {
            return net(e);
        } catch (JSONException e) {
            return err("bad offer data", 3);
        }
    }

    /** Records the order of the offer named by the detail JSON's id ("a") and opens its link. */
    public void startOrder(Activity activity, String detail, int requestCode) {
        int id = JSONRequester.getInt(JSONRequester.parse(detail), "a", -1);
        boolean opened = false;
        send(EVENT_STATUS, 1, 0);
        try {
            JSONObject o = find(id);
            if (o != null && activity != null) {
                synchronized (OfferService.class) {
                    ORDERS.add(id);
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(o.optString("link"))));
                opened = true;
            }
        } catch (Exception e) {
            DebugSwitch.a(e);
        }
        if (!opened) {
            send(EVENT_ERROR, id, 0);
        }
        send(EVENT_RESULT, requestCode, opened ? 0 : 1);
    }

    /** A package install of an ordered offer marks its main task done. */
    public void handleIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        try {
            for (Integer id : orders()) {
                JSONObject o = find(id);
                if (o != null && pkg.equals(o.optString("package"))) {
                    synchronized (OfferService.class) {
                        INSTALLED.add(id);
                    }
                    send(EVENT_SUCCESS, id, 0);
                    return;
                }
            }
        } catch (IOException e) {
            DebugSwitch.a(e);
        }
    }

    /** 0 when the content names a kept offer, 1 when not, -1 when the offers are unreadable. */
    public Object queryShare(String content) {
        try {
            return find(JSONRequester.getInt(JSONRequester.parse(content), "a", -1)) == null ? 1 : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void setLogEnabled(boolean enabled) {
        DebugSwitch.setEnabled(enabled);
    }

    /** True for an activity and a kept offer that is not yet done. */
    public Object checkPermission(Activity activity, String resource) {
        try {
            JSONObject o = find(JSONRequester.getInt(JSONRequester.parse(resource), "a", -1));
            return activity != null && o != null && state(o) != 2;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the offers file lists the feature. */
    public Object isFeatureEnabled(String feature) {
        try {
            JSONArray features = store().optJSONArray("features");
            for (int i = 0; features != null && i < features.length(); i++) {
                if (features.optString(i).equals(feature)) {
                    return true;
                }
            }
        } catch (IOException e) {
            DebugSwitch.a(e);
        }
        return false;
    }

    /** Forgets the loaded offers; the next call reads the file again. */
    public synchronized void close() {
        synchronized (OfferService.class) {
            loadedPath = null;
            store = null;
        }
    }

    /** Cancels the orders whose app was not installed and forgets all orders. */
    public void dispose() {
        for (Integer id : orders()) {
            if (!INSTALLED.contains(id)) {
                send(EVENT_CANCEL, id, 0);
            }
        }
        synchronized (OfferService.class) {
            ORDERS.clear();
        }
    }

    /** True when offers can be read and there is at least one. */
    public Object isReady() {
        try {
            return context != null && offers().length() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public Object sdkVersion() {
        return "1.0";
    }

    /** The offer ids ordered so far (a copy). */
    public static synchronized List<Integer> orders() {
        return new ArrayList<Integer>(ORDERS);
    }
}
