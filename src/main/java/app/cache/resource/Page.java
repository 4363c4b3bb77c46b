package app.cache.resource;

import java.io.Serializable;

import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * One step of a product: its type (0 not yet open, 1 to do, 2 done), its text and its reward.
 * Keys "a" to "c", as written by toJson.
 */
public class Page implements Serializable {

    private int type;
    private String text;
    private int reward;

    void parseJson(JSONObject dict) {
        type = JSONRequester.getInt(dict, "a", 0);
        text = JSONRequester.getString(dict, "b", (String) null);
        reward = JSONRequester.getInt(dict, "c", 0);
    }

    JSONObject toJson() {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", type);
        JSONRequester.put(dict, "b", text);
        JSONRequester.put(dict, "c", reward);
        return dict;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getReward() {
        return reward;
    }
}
