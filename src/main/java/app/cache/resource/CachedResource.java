package app.cache.resource;

import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * One rewarded offer: id, name, icon and the reward still open (keys "a" to "d"). A new one has id 0.
 */
public class CachedResource {

    private int id;
    private String name;
    private String iconUrl;
    private int reward;

    void parseJson(JSONObject dict) {
        id = JSONRequester.getInt(dict, "a", 0);
        name = JSONRequester.getString(dict, "b", (String) null);
        iconUrl = JSONRequester.getString(dict, "c", (String) null);
        reward = JSONRequester.getInt(dict, "d", 0);
    }

    String toJson() {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", id);
        JSONRequester.put(dict, "b", name);
        JSONRequester.put(dict, "c", iconUrl);
        JSONRequester.put(dict, "d", reward);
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

    public int getReward() {
        return reward;
    }
}
