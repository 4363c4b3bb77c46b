// Stand-in for the ad SDK's core JSON helper xla.zf.license.JSONRequester: lenient org.json access with defaults.
package xla.zf.license;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequester {

    public static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject dict, String key, String def) {
        return dict == null || !dict.has(key) || dict.isNull(key) ? def : dict.optString(key, def);
    }

    public static int getInt(JSONObject dict, String key, int def) {
        return dict == null || !dict.has(key) ? def : dict.optInt(key, def);
    }

    public static JSONArray getArray(JSONObject dict, String key, JSONArray def) {
        JSONArray array = dict == null ? null : dict.optJSONArray(key);
        return array == null ? def : array;
    }

    public static String getStringAt(JSONArray array, int index, String def) {
        Object value = array == null ? null : array.opt(index);
        return value instanceof String ? (String) value : def;
    }

    public static void put(JSONObject dict, String key, Object value) {
        try {
            dict.put(key, value);
        } catch (JSONException e) {
        }
    }
}
