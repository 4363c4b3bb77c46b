// Stand-in for the app's backend (http://backend.example/webapi/...: oauth/token and the ApiUrls endpoints),
// the qiniu upload host (multipart POST to "/") and the file host (/files/<name>), plus the DR server's
// paths through DrServer. One JDK HttpServer on 127.0.0.1 reached through the JVM proxy settings; it routes
// on the URI path whatever the host. Seed data: stubs/data/backend.json; linked files: stubs/data/files/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer implements HttpHandler {
    private static final String[] STATUS = {"可抢", "进行中", "审核中", "已完成", "审核不通过"};
    private static final String[] WITHDRAW = {"", "手机充值", "支付宝提现", "微信提现"};
    private static StandInServer instance;
    private final File dataDir = new File(System.getProperty("standin.data", "stubs/data"));
    private final JsonObject state;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private int nextId = 1;

    public static synchronized StandInServer startForApp() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        JsonObject up = instance.state.getAsJsonObject("upload");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + instance.port());
        System.setProperty("dr.server", "http://127.0.0.1:" + instance.port());
        System.setProperty("qiniu.upHost", "http://upload.example");
        System.setProperty("qiniu.accessKey", up.get("accessKey").getAsString());
        System.setProperty("qiniu.secretKey", up.get("secretKey").getAsString());
        return instance;
    }

    private StandInServer() throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "backend.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"users", "sms", "feedback"}) state.add(k, k.equals("users") ? new JsonObject() : new JsonArray());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this);
        DrServer.register(server);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (instance == this) instance = null;
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live state (config, upgrade, tasks, users by phoneId, sms, feedback); lock the server while using it. */
    public JsonObject state() {
        return state;
    }

    public synchronized String lastFeedback() {
        JsonArray a = state.getAsJsonArray("feedback");
        return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject().get("info").getAsString();
    }

    public synchronized byte[] uploaded(String key) {
        return uploads.get(key);
    }

    /** Makes every token issued so far stale, as if its lifetime had passed. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Long> e : tokens.entrySet()) e.setValue(0L);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
            } else if (ct != null && ct.startsWith("multipart/form-data") && (path.equals("/") || path.equals("/upload"))) {
                upload(ex, body, ct);
            } else if (path.startsWith("/webapi/")) {
                backend(ex, path.substring(8), params(ex, body, ct));
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":\"" + e + "\"}");
        } finally {
            ex.close();
        }
    }

    private void backend(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        if (p.equals("oauth/token")) {
            token(ex, q);
            return;
        }
        String name = p.startsWith("api/cfdb/") ? p.substring(9) : "";
        if (!name.matches("query\\w+|do\\w+")) {
            serveFile(ex, name); // pages under cfdb (the FAQ page the config names)
            return;
        }
        JsonObject r;
        synchronized (this) {
            Long exp = tokens.get(q.get("access_token"));
            if (exp == null || exp < System.currentTimeMillis()) {
                send(ex, 401, "{\"code\":401,\"msg\":\"invalid_token\"}");
                return;
            }
            r = api(name, q);
        }
        if (r == null) send(ex, 404, "{\"code\":404,\"msg\":\"no such api\"}");
        else send(ex, 200, r.toString());
    }

    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.get("client_id"), secret = q.get("client_secret"), auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] c = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            id = c[0];
            secret = c.length > 1 ? c[1] : null;
        }
        if (!"client_credentials".equals(q.get("grant_type"))) {
            send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        JsonElement known = state.getAsJsonObject("clients").get(id == null ? "" : id);
        if (known == null || !known.getAsString().equals(secret)) {
            send(ex, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        int life = state.get("expires_in").getAsInt();
        String t = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.put(t, System.currentTimeMillis() + life * 1000L);
        }
        send(ex, 200, "{\"access_token\":\"" + t + "\",\"token_type\":\"bearer\",\"expires_in\":" + life + "}");
    }

    private JsonObject api(String name, Map<String, String> q) {
        JsonObject u = user(q.get("phoneId"));
        JsonObject held = u.getAsJsonObject("tasks");
        String taskId = q.get("taskId");
        JsonObject t = taskId == null ? null : task(taskId);
        JsonObject ut = q.get("id") == null ? null : byId(held, q.get("id"));
        switch (name) {
            case "queryAppConfig":
                return ok(state.get("config"));
            case "queryUpgrade":
                return ok(state.get("upgrade"));
            case "queryOwnInfo": {
                JsonObject d = new JsonObject();
                d.add("balance", u.get("balance"));
                return ok(d);
            }
            case "queryTaskList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : state.getAsJsonArray("tasks")) {
                    JsonObject row = detail(e.getAsJsonObject()), h = held.getAsJsonObject(row.get("taskId").getAsString());
                    int flag = h == null ? 0 : h.get("statusFlag").getAsInt();
                    row.addProperty("id", h == null ? "" : h.get("id").getAsString());
                    row.addProperty("statusFlag", flag);
                    row.addProperty("status", STATUS[flag]);
                    row.addProperty("isChecked", h == null ? 0 : h.get("isChecked").getAsInt());
                    a.add(row);
                }
                return ok(a);
            }
            case "queryTaskDetail":
                return t == null ? msg(201, "任务不存在") : ok(detail(t));
            case "doPanicBuying": {
                if (t == null) return msg(201, "任务不存在");
                if (held.has(taskId)) return msg(207, "同一任务只能做一个");
                if (t.get("amount").getAsInt() <= 0) return msg(203, "任务已经被抢光啦");
                t.addProperty("amount", t.get("amount").getAsInt() - 1);
                ut = hold(held, taskId, 1);
                JsonObject d = new JsonObject();
                d.add("id", ut.get("id"));
                d.add("taskDetailVo", detail(t));
                JsonObject r = ok(d);
                r.addProperty("msg", "抢任务成功");
                return r;
            }
            case "doAbandonTask": {
                JsonObject h = taskId == null ? null : held.getAsJsonObject(taskId);
                if (h == null || h.get("statusFlag").getAsInt() != 1) return msg(201, "没有进行中的该任务");
                held.remove(taskId);
                t.addProperty("amount", t.get("amount").getAsInt() + 1);
                return msg(200, "已放弃任务");
            }
            case "doProve": {
                if (ut == null || ut.get("statusFlag").getAsInt() != 1) return msg(201, "没有进行中的该任务");
                JsonElement f;
                try {
                    f = new JsonParser().parse(q.get("fields"));
                } catch (RuntimeException e) {
                    return msg(202, "参数错误");
                }
                if (!f.isJsonArray()) return msg(202, "参数错误");
                ut.addProperty("statusFlag", 2);
                ut.add("fields", f);
                ut.addProperty("proveTime", now());
                return msg(200, "提交审核成功");
            }
            case "doCheck": {
                if (ut == null || ut.get("statusFlag").getAsInt() < 3) return msg(201, "任务未完成审核");
                ut.addProperty("isChecked", 2);
                return msg(200, "已查看");
            }
            case "doSms": {
                String phone = q.get("phoneNum"), code = q.get("msgCode");
                JsonObject r = new JsonObject();
                if (phone == null || phone.isEmpty() || code == null || code.isEmpty()) {
                    r.addProperty("code", 201);
                    r.addProperty("message", "手机号或验证码为空");
                    return r;
                }
                JsonObject s = new JsonObject();
                s.addProperty("phoneId", q.get("phoneId"));
                s.addProperty("phoneNum", phone);
                s.addProperty("msgCode", code);
                s.addProperty("time", now());
                state.getAsJsonArray("sms").add(s);
                r.addProperty("code", 200);
                r.addProperty("message", "短信已发送");
                return r;
            }
            case "doWithdraw": {
                int type;
                double amount;
                try {
                    type = Integer.parseInt(q.get("type"));
                    amount = Double.parseDouble(q.get("amount"));
                } catch (RuntimeException e) {
                    return msg(202, "参数错误");
                }
                if (type < 1 || type > 3 || amount <= 0) return msg(202, "参数错误");
                double balance = u.get("balance").getAsDouble();
                if (amount > balance + 1e-9) return msg(201, "余额不足");
                u.addProperty("balance", Math.round((balance - amount) * 100) / 100.0);
                String money = String.format("%.2f", amount);
                JsonObject p = new JsonObject();
                p.addProperty("withdrawName", WITHDRAW[type]);
                p.addProperty("withdrawTime", now());
                p.addProperty("status", "审核中");
                p.addProperty("income", money);
                p.addProperty("statusType", 1);
                p.addProperty("withdrawType", type);
                for (String k : new String[]{"phone", "account", "name"}) p.addProperty(k, q.get(k));
                prepend(u, "payout", p);
                JsonObject i = new JsonObject();
                i.addProperty("taskName", WITHDRAW[type]);
                i.addProperty("incomeTime", now());
                i.addProperty("income", money);
                i.addProperty("flag", 2);
                i.addProperty("logoUrl", "http://files.example/files/logo_withdraw.png");
                prepend(u, "income", i);
                return msg(200, "提现申请已提交");
            }
            case "queryWithdrawHis":
                return ok(u.get("payout"));
            case "queryIncomeHis":
                return ok(u.get("income"));
            case "doSdkTasklist": {
                JsonObject s = new JsonObject();
                for (Map.Entry<String, String> e : q.entrySet()) if (!e.getKey().equals("access_token")) s.addProperty(e.getKey(), e.getValue());
                s.addProperty("time", now());
                u.getAsJsonArray("sdkTasks").add(s);
                return msg(200, "已记录");
            }
            case "doFeedback": {
                String info = q.get("info");
                if (info == null || info.trim().isEmpty()) return msg(201, "输入的内容为空");
                JsonObject f = new JsonObject();
                f.addProperty("phoneId", q.get("phoneId"));
                f.addProperty("info", info);
                f.addProperty("time", now());
                state.getAsJsonArray("feedback").add(f);
                return msg(200, "反馈提交成功");
            }
            default:
                return null;
        }
    }

    /** A phoneId's state, made from the seed on first sight. */
    private JsonObject user(String phoneId) {
        JsonObject users = state.getAsJsonObject("users");
        String k = phoneId == null ? "" : phoneId;
        if (!users.has(k)) {
            JsonObject seed = state.getAsJsonObject("newUser").deepCopy(), u = new JsonObject();
            u.add("balance", seed.get("balance"));
            u.add("tasks", new JsonObject());
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tasks").entrySet()) {
                hold(u.getAsJsonObject("tasks"), e.getKey(), e.getValue().getAsInt());
            }
            u.add("income", seed.get("income"));
            u.add("payout", seed.get("payout"));
            u.add("sdkTasks", new JsonArray());
            users.add(k, u);
        }
        return users.getAsJsonObject(k);
    }

    private JsonObject hold(JsonObject held, String taskId, int flag) {
        JsonObject h = new JsonObject();
        h.addProperty("id", "ut" + nextId++);
        h.addProperty("statusFlag", flag);
        h.addProperty("isChecked", 1);
        h.addProperty("time", now());
        held.add(taskId, h);
        return h;
    }

    private JsonObject task(String taskId) {
        for (JsonElement e : state.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject byId(JsonObject held, String id) {
        for (Map.Entry<String, JsonElement> e : held.entrySet()) {
            if (e.getValue().getAsJsonObject().get("id").getAsString().equals(id)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    /** The task as the app reads it: "fields" goes out as a JSON string. */
    private static JsonObject detail(JsonObject t) {
        JsonObject d = t.deepCopy();
        d.addProperty("fields", t.get("fields").toString());
        return d;
    }

    private static void prepend(JsonObject u, String key, JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        a.addAll(u.getAsJsonArray(key));
        u.add(key, a);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = msg(200, "成功");
        r.add("data", data.deepCopy());
        return r;
    }

    private static JsonObject msg(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // qiniu form upload: fields token, key, crc32, file
    private void upload(HttpExchange ex, byte[] body, String ct) throws Exception {
        Map<String, byte[]> parts = multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String key = text(parts.get("key")), token = text(parts.get("token")), crc = text(parts.get("crc32"));
        byte[] file = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        if (!validUpToken(token, key)) {
            send(ex, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (file == null) {
            send(ex, 400, "{\"error\":\"file is empty\"}");
            return;
        }
        CRC32 c = new CRC32();
        c.update(file);
        if (crc != null && !crc.equals("" + c.getValue())) {
            send(ex, 406, "{\"error\":\"crc32 not match\"}");
            return;
        }
        // The hash here is the SHA-1 of the file in lowercase hex, and a missing key falls back to
        // it. Qiniu itself answers with its etag, a URL-safe Base64 value built from the SHA-1,
        // and uses that etag as the key when none is sent.
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
        if (key == null) key = hash.toString();
        synchronized (this) {
            uploads.put(key, file);
        }
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash.toString());
        send(ex, 200, r.toString());
    }

    /** accessKey:urlsafe_base64(hmac_sha1(secretKey, encodedPutPolicy)):encodedPutPolicy, deadline not passed. */
    private boolean validUpToken(String token, String key) {
        try {
            String[] t = token.split(":");
            JsonObject up = state.getAsJsonObject("upload");
            if (t.length != 3 || !t[0].equals(up.get("accessKey").getAsString())) return false;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(up.get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(t[2].getBytes(StandardCharsets.UTF_8)));
            if (!sign.replace("=", "").equals(t[1].replace("=", ""))) return false;
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            String scope = policy.get("scope").getAsString();
            if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) return false;
            return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher m = name.matcher(part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            parts.put(m.group(1), v.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = uploads.get(name);
        }
        File f = new File(dataDir, "files/" + name);
        if (b == null && (name.isEmpty() || name.contains("..") || name.contains("/") || !f.isFile())) {
            send(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (b == null) b = Files.readAllBytes(f.toPath());
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("html") ? "text/html; charset=utf-8" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("json") ? "application/json; charset=utf-8" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    private static Map<String, String> params(HttpExchange ex, byte[] body, String ct) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) parse(new String(body, StandardCharsets.UTF_8), q);
        return q;
    }

    private static void parse(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) q.put(URLDecoder.decode(kv, "UTF-8"), "");
            else q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
    }
}
