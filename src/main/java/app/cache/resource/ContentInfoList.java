package app.cache.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * A list of ContentInfo read from {"a":[item, ...]}.
 */
public class ContentInfoList {

    private ArrayList<ContentInfo> items = new ArrayList<ContentInfo>();

    /** Replaces the contents; a malformed string leaves the list empty. */
    void parseJson(String json) {
        items.clear();
        JSONArray array = JSONRequester.getArray(JSONRequester.parse(json), "a", (JSONArray) null);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject dict = array.optJSONObject(i);
            if (dict != null) {
                ContentInfo item = new ContentInfo();
                item.parseJson(dict);
                items.add(item);
            }
        }
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Null for an index out of range. */
    public ContentInfo get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
