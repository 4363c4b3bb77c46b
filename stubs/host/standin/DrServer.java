package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the DR offer server that the DR SDK (com.sellevo.dr.rmtj) and the app's DR screens call.
 * The SDK's parameters arrive encoded by the Device stand-in ("appId." + URL-safe Base64 of bytes XORed
 * with (appId * 31 + i * 7 + 90) & 0xff); offers come from stubs/data/dr_offers.json; what each device
 * (appid + appuserid) did is kept in memory. The offer detail page (android_url) is plain JSON at
 * http://dr.example/deep_screen_api/detail.do?adid=..&uid=.. (reached through the proxy setting).
 */
public final class DrServer {
    static final String OFFERS = "stubs/data/dr_offers.json";
    static final String DETAIL_URL = "http://dr.example/deep_screen_api/detail.do";
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    static List<Offer> offers = new ArrayList<>();
    static final Map<String, Dev> devices = new HashMap<>();

    static final class Step {
        String note, need;
        double score;
    }

    static final class Offer {
        String adid, cid, title, icon, score, text1, text2, intro, psize, process_name, url, glob, image1, image2, image3, active_time;
        int runtime, active_num, status = 1;
        boolean deep;
        List<Step> step = new ArrayList<>();
    }

    static final class Dev {
        String id, token;
        int actives, exceptions;
        double score;
        Set<String> clicks = new HashSet<>(), jumps = new HashSet<>(), downloads = new HashSet<>(), installs = new HashSet<>(), opened = new HashSet<>();
        Map<String, Set<Integer>> claimed = new HashMap<>();
        List<String> apps = new ArrayList<>();
    }

    /** What device appid/appuserid did (token, clicks, jumps, downloads, installs, claimed), as JSON; for checks. */
    public static synchronized com.google.gson.JsonObject record(String id) {
        return GSON.toJsonTree(device(id)).getAsJsonObject();
    }

    public static void register(HttpServer server) {
        try (Reader in = new InputStreamReader(new FileInputStream(OFFERS), "UTF-8")) {
            offers = GSON.fromJson(in, new TypeToken<List<Offer>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + OFFERS, e);
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                DrServer.handle(exchange);
            }
        };
        server.createContext("/deep_screen_api/", handler);
        server.createContext("/active/", handler);
        server.createContext("/collection/", handler);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, Object> answer;
        synchronized (DrServer.class) {
            if (name.equals("detail.do")) {
                answer = detail(parse(query == null ? "" : query));
            } else if (name.equals("set.do") || name.equals("space_version.do") || name.equals("post_exception.do")) {
                answer = reply(200, "ok");
                answer.put("time", System.currentTimeMillis());
            } else {
                Map<String, String> p = decode(query);
                answer = p == null ? reply(400, "参数无法解码") : answer(name, p);
            }
        }
        int code = ((Number) answer.get("code")).intValue();
        byte[] body = GSON.toJson(answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code == 400 || code == 401 || code == 404 ? code : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Undoes Device.encode; null when the text is not such an encoding.
    static Map<String, String> decode(String raw) {
        try {
            String text = URLDecoder.decode(raw, "UTF-8");
            int dot = text.indexOf('.');
            int appId = Integer.parseInt(text.substring(0, dot));
            byte[] bytes = Base64.getUrlDecoder().decode(text.substring(dot + 1));
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= (appId * 31 + i * 7 + 90) & 0xff;
            }
            Map<String, String> p = parse(new String(bytes, "UTF-8"));
            return p.containsKey("appid") ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<>();
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // kept as sent
                }
                p.put(part.substring(0, eq), value);
            }
        }
        return p;
    }

    static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Dev device(String id) {
        Dev d = devices.get(id);
        if (d == null) {
            d = new Dev();
            d.id = id;
            devices.put(id, d);
        }
        return d;
    }

    static Offer offer(String adid) {
        for (Offer o : offers) {
            if (o.adid.equals(adid)) {
                return o;
            }
        }
        return null;
    }

    static Map<String, Object> answer(String name, Map<String, String> p) {
        Dev d = device(p.get("appid") + "/" + p.get("appuserid"));
        if (name.equals("index_encry_v12.do")) {
            d.actives++;
            d.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> m = reply(200, "激活成功");
            m.put("token", d.token);
            return m;
        }
        if (name.equals("show_encry.do")) {
            return list(d);
        }
        if (name.equals("cache_img_encry.do")) {
            List<String> images = new ArrayList<>();
            for (Offer o : offers) {
                images.add(o.icon);
            }
            Map<String, Object> m = reply(200, "ok");
            m.put("images", images);
            return m;
        }
        if (name.equals("v12_index_encry.do")) {
            d.apps.clear();
            for (String app : p.get("bundleids").split("[$,]")) {
                if (!app.isEmpty() && !app.equals("null")) {
                    d.apps.add(app);
                }
            }
            Map<String, Object> m = reply(200, "ok");
            m.put("count", d.apps.size());
            return m;
        }
        if (name.equals("score_encry.do")) {
            Map<String, Object> m = reply(200, "ok");
            if ("spend".equals(p.get("type"))) {
                double value = Double.parseDouble(p.get("value"));
                if (value < 0 || value > d.score) {
                    m = reply(201, "积分不足");
                } else {
                    d.score -= value;
                }
            }
            m.put("score", d.score);
            return m;
        }
        if (name.equals("special.do")) {
            return list(d);
        }
        if (name.equals("validate_encry.do") || name.equals("jump_encry.do")) {
            Offer o = offer(p.get("adid"));
            if (o == null) {
                return reply(404, "广告不存在");
            }
            (name.startsWith("jump") ? d.jumps : d.clicks).add(o.adid);
            return reply(200, "ok");
        }
        // The rest need the token from the activation.
        if (d.token == null || !d.token.equals(p.get("token"))) {
            return reply(401, "token无效");
        }
        if (name.equals("download_report.do") || name.equals("install_report.do")) {
            Offer o = offer(p.get("adid"));
            if (o == null) {
                return reply(404, "广告不存在");
            }
            (name.startsWith("download") ? d.downloads : d.installs).add(o.adid);
            return reply(200, "上报成功");
        }
        if (name.equals("callback_encry.do")) {
            return claim(d, p.get("runningProcesses"), p.get("step"));
        }
        if (name.equals("open_app_encry.do")) {
            for (String process : String.valueOf(p.get("runningProcesses")).split("[$,]")) {
                d.opened.add(process);
            }
            return reply(200, "ok");
        }
        if (name.equals("try_report_encry.do")) {
            d.exceptions++;
            return reply(200, "ok");
        }
        if (name.equals("post_action.do") || name.equals("callbackcheck_encry.do")) {
            Map<String, Object> m = reply(200, "ok");
            Map<String, Object> claimed = new LinkedHashMap<>();
            for (Map.Entry<String, Set<Integer>> e : d.claimed.entrySet()) {
                claimed.put(e.getKey(), e.getValue().size());
            }
            m.put("claimed", claimed);
            m.put("score", d.score);
            return m;
        }
        return reply(404, "未知接口");
    }

    // 0 not reached, 1 claimable, 2 claimed. A step's "need" is "download", "install" or "prev"
    // (the step before it claimed).
    static int state(Dev d, Offer o, int i) {
        Set<Integer> claimed = d.claimed.get(o.adid);
        if (claimed != null && claimed.contains(i)) {
            return 2;
        }
        String need = o.step.get(i).need;
        boolean reached = "download".equals(need) ? d.downloads.contains(o.adid)
                : "install".equals(need) ? d.installs.contains(o.adid)
                : i > 0 && state(d, o, i - 1) == 2;
        return reached ? 1 : 0;
    }

    static int current(Dev d, Offer o) {
        for (int i = 0; i < o.step.size(); i++) {
            if (state(d, o, i) != 2) {
                return i;
            }
        }
        return o.step.size() - 1;
    }

    static Map<String, Object> claim(Dev d, String processes, String stepText) {
        Offer found = null;
        for (Offer o : offers) {
            for (String process : String.valueOf(processes).split("[$,]")) {
                if (o.process_name.equals(process)) {
                    found = o;
                }
            }
        }
        if (found == null) {
            return reply(404, "广告不存在");
        }
        int step;
        try {
            step = Integer.parseInt(stepText);
        } catch (NumberFormatException e) {
            step = -1;
        }
        if (step < 0 || step >= found.step.size()) {
            return reply(201, "没有这一步");
        }
        if (found.status == 0) {
            return reply(201, "任务不可领取");
        }
        int state = state(d, found, step);
        if (state == 0) {
            return reply(201, "任务未达成");
        }
        if (state == 2) {
            return reply(201, "奖励已领取");
        }
        Set<Integer> claimed = d.claimed.get(found.adid);
        if (claimed == null) {
            claimed = new HashSet<>();
            d.claimed.put(found.adid, claimed);
        }
        claimed.add(step);
        d.score += found.step.get(step).score;
        Map<String, Object> m = reply(200, "领取成功");
        m.put("score", d.score);
        return m;
    }

    // Offers not yet completed: deep ones under deep.deephot, the rest under table.valid.
    static Map<String, Object> list(Dev d) {
        List<Object> deep = new ArrayList<>(), valid = new ArrayList<>();
        for (Offer o : offers) {
            int current = current(d, o);
            if (state(d, o, current) == 2) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("adid", o.adid);
            m.put("cid", o.cid);
            m.put("title", o.title);
            m.put("icon", o.icon);
            m.put("score", o.score);
            m.put("text1", o.text1);
            m.put("text2", o.text2);
            m.put("intro", o.intro);
            m.put("psize", o.psize);
            m.put("process_name", o.process_name);
            m.put("url", o.url);
            m.put("runtime", o.runtime);
            m.put("active_num", o.active_num);
            m.put("active_time", o.active_time);
            m.put("curr_note", o.step.get(current).note);
            try {
                m.put("android_url", DETAIL_URL + "?adid=" + o.adid + "&uid=" + URLEncoder.encode(d.id, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            (o.deep ? deep : valid).add(m);
        }
        Map<String, Object> m = reply(200, "ok");
        m.put("deep", java.util.Collections.singletonMap("deephot", deep));
        m.put("table", java.util.Collections.singletonMap("valid", valid));
        return m;
    }

    // The offer detail page for one device: steps with their state for that device.
    static Map<String, Object> detail(Map<String, String> q) {
        Offer o = offer(String.valueOf(q.get("adid")));
        if (o == null || q.get("uid") == null) {
            return reply(404, "广告不存在");
        }
        Dev d = device(q.get("uid"));
        Map<String, Object> m = reply(200, "ok");
        List<Object> steps = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < o.step.size(); i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("note", o.step.get(i).note);
            s.put("score", o.step.get(i).score);
            s.put("state", state(d, o, i));
            steps.add(s);
            total += o.step.get(i).score;
        }
        m.put("adid", o.adid);
        m.put("name", o.title);
        m.put("gameuid", d.id.substring(d.id.indexOf('/') + 1));
        m.put("glob", o.glob);
        m.put("total", total);
        m.put("psize", o.psize);
        m.put("status", o.status);
        m.put("current", current(d, o));
        m.put("image1", o.image1);
        m.put("image2", o.image2);
        m.put("image3", o.image3);
        m.put("step", steps);
        return m;
    }
}
