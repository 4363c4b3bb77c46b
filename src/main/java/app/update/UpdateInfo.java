/*
 * Builds an update offer from a data string, reading keys "c", "d", "url", "vc", "vn" and "tips"
 * through JsonUtils and comparing the offered code with AppVersion.a(context). Either all four
 * fields are set together or none are, so an object with code 0 and null strings means no offer
 * was accepted.
 */
package app.update;

import android.content.Context;

import org.json.JSONObject;

import xla.zf.license.AppVersion;
import xla.zf.license.DebugSwitch;
import xla.zf.license.JsonUtils;
import xla.zf.license.StringUtils;

public class UpdateInfo {

    private int versionCode;
    private String versionName;
    private String tips;
    private String url;

    public UpdateInfo(Context context, String data) {
        try {
            if (!StringUtils.a(data)) {
                JSONObject json = JsonUtils.a(data);
                if (json != null && JsonUtils.a(json, "c", 0) == 0) {
                    final JSONObject update = JsonUtils.a(json, "d", (JSONObject) null);
                    if (update != null) {
                        final String url = JsonUtils.a(update, "u" + "r" + "l", (String) null);
                        if (!StringUtils.a(url)) {
                            final int versionCode = JsonUtils.a(update, "v" + "c", 0);
                            // Fields are only filled when the offered version is newer than the installed one
                            if (versionCode > AppVersion.a(context)) {
                                final String versionName = JsonUtils.a(update, "v" + "n", (String) null);
                                final String tips = JsonUtils.a(update, "t" + "i" + "ps", (String) null);
                                // The setters run only after every check has passed, so the object
                                // never holds a URL without its version code.
                                setTips(tips);
                                setUrl(url);
                                setVersionCode(versionCode);
                                setVersionName(versionName);
                            }
                        }
                    }
                }
            }
        } catch (final Throwable e) {
            // Any Throwable is passed to DebugSwitch.a instead of rethrown, so callers get a
            // default-valued object rather than an exception.
            DebugSwitch.a(e);
        }
    }

    /**
     * Stays 0 when the data was rejected, since it is only assigned alongside the URL.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * The setters are package-private, so only code in app.update can change the values after
     * construction.
     */
    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null whenever the constructor rejected the data, which makes it a direct test for whether an
     * offer exists.
     */
    public String getUrl() {
        return url;
    }
}
