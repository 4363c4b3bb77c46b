// Stand-in for the ad SDK's core JSON helper xla.zf.license.JsonUtils (short obfuscated names kept as called).
package xla.zf.license;

import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject a(String json) {
        return JSONRequester.parse(json);
    }

    public static int a(JSONObject dict, String key, int def) {
        return JSONRequester.getInt(dict, key, def);
    }

    public static String a(JSONObject dict, String key, String def) {
        return JSONRequester.getString(dict, key, def);
    }

    public static JSONObject a(JSONObject dict, String key, JSONObject def) {
        JSONObject value = dict == null ? null : dict.optJSONObject(key);
        return value == null ? def : value;
    }
}
