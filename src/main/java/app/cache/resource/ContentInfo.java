package app.cache.resource;

import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * One interstitial offer: id, name, icon and link (keys "a" to "d"). A new one has id 0.
 */
public class ContentInfo {

    private int id;
    private String name;
    private String iconUrl;
    private String linkUrl;

    void parseJson(JSONObject dict) {
        id = JSONRequester.getInt(dict, "a", 0);
        name = JSONRequester.getString(dict, "b", (String) null);
        iconUrl = JSONRequester.getString(dict, "c", (String) null);
        linkUrl = JSONRequester.getString(dict, "d", (String) null);
    }

    String toJson() {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", id);
        JSONRequester.put(dict, "b", name);
        JSONRequester.put(dict, "c", iconUrl);
        JSONRequester.put(dict, "d", linkUrl);
        return dict.toString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
