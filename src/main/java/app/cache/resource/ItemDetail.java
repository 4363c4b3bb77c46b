package app.cache.resource;

import org.json.JSONArray;
import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * A product's detail as the SDK reports it, and the order request built from a ProductInfo.
 * Keys "a" to "h" round-trip through parseJson and toJson.
 */
public class ItemDetail {

    private int type;
    private String title;
    private String name;
    private int price;
    private String link;
    private String cover;
    private String[] tags = new String[0];
    private int successCount;

    public ItemDetail() {
    }

    public ItemDetail(ProductInfo product) {
        if (product != null) {
            type = product.getType();
            title = product.getTitle();
            name = product.getSubtitle();
            price = product.getPrice();
            link = product.getMessage();
            cover = product.getDetail();
            successCount = product.getWeight();
        }
    }

    /** A malformed string leaves the fields as they were. */
    void parseJson(String json) {
        JSONObject dict = JSONRequester.parse(json);
        if (dict != null) {
            type = JSONRequester.getInt(dict, "a", -1);
            title = JSONRequester.getString(dict, "b", (String) null);
            name = JSONRequester.getString(dict, "c", (String) null);
            price = JSONRequester.getInt(dict, "d", 0);
            link = JSONRequester.getString(dict, "e", (String) null);
            cover = JSONRequester.getString(dict, "f", (String) null);
            JSONArray array = JSONRequester.getArray(dict, "g", new JSONArray());
            tags = new String[array.length()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = array.optString(i);
            }
            successCount = JSONRequester.getInt(dict, "h", 0);
        }
    }

    String toJson() {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", type);
        JSONRequester.put(dict, "b", title);
        JSONRequester.put(dict, "c", name);
        JSONRequester.put(dict, "d", price);
        JSONRequester.put(dict, "e", link);
        JSONRequester.put(dict, "f", cover);
        JSONArray array = new JSONArray();
        for (String tag : tags) {
            array.put(tag);
        }
        JSONRequester.put(dict, "g", array);
        JSONRequester.put(dict, "h", successCount);
        return dict.toString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    /** Tag icon URLs; never null. */
    public String[] getTags() {
        return tags;
    }

    public int getSuccessCount() {
        return successCount;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
