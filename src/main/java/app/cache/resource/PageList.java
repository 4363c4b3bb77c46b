package app.cache.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * The steps of a product (ProductInfo's extraData), as {"a":[step, ...]}.
 */
public class PageList implements Serializable {

    private ArrayList<Page> pages = new ArrayList<Page>();

    /** Replaces the contents; a malformed string leaves the list empty. */
    void parseJson(String json) {
        pages.clear();
        JSONArray array = JSONRequester.getArray(JSONRequester.parse(json), "a", (JSONArray) null);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject dict = array.optJSONObject(i);
            if (dict != null) {
                Page page = new Page();
                page.parseJson(dict);
                pages.add(page);
            }
        }
    }

    String toJson() {
        JSONArray array = new JSONArray();
        for (Page page : pages) {
            array.put(page.toJson());
        }
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", array);
        return dict.toString();
    }

    public int size() {
        return pages.size();
    }

    public Page get(int index) {
        return getPage(index);
    }

    /** Null for an index out of range. */
    public Page getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
