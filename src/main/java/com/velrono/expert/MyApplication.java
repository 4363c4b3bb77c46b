package com.velrono.expert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.velrono.expert.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the screen stack, the backend access token and the settings loaded from queryAppConfig.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate. Before then getInstance returns null and getAppContext throws.
     */
    private static MyApplication instance;

    /**
     * Filled by BaseActivity in creation order; the last entry is the top screen.
     */
    private final List<Activity> activities = new ArrayList<>();

    private final StringBuilder logBuffer = new StringBuilder();

    private String token;
    private long tokenExpireTime;

    private String channelId;
    private String deviceId;
    private String appSecret;
    private String appKey;
    private double commissionRate;
    private double bonusRate;
    private double exchangeRate;

    /**
     * volatile, so a change made on a download thread is seen by other threads.
     */
    private volatile boolean downloadingUpdate;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //每次安装固定的设备标识，作为phoneId发给后台
        SharedPreferences sp = getSharedPreferences("app", MODE_PRIVATE);
        // Stored under the key "channel" although it is the phone id. It is generated once and
        // kept until the app's data is cleared.
        String phoneId = sp.getString("channel", null);
        if (phoneId == null) {
            // A UUID without its dashes: 32 hex characters.
            phoneId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("channel", phoneId).apply();
        }
        AppConfig.phoneId = phoneId;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishTopActivity() {
        if (!activities.isEmpty()) {
            // Removed before finishing, so the later removeActivity in onDestroy finds nothing
            // left to remove.
            activities.remove(activities.size() - 1).finish();
        }
    }

    public void finishAllActivities() {
        // Loops over a copy, so the loop stays valid if the list changes while screens finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public String getToken() {
        return token;
    }

    /** expiresIn: lifetime in seconds, as oauth/token gives it. */
    public void setToken(String token, long expiresIn) {
        this.token = token;
        // e.g. expiresIn 7200 gives an expiry 7,200,000 ms, two hours, from now.
        this.tokenExpireTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public boolean isTokenExpired() {
        // A missing token counts as expired, and expiry is reached at the exact millisecond.
        return token == null || System.currentTimeMillis() >= tokenExpireTime;
    }

    public void setAppConfig(String channelId, String deviceId, String appSecret, String appKey,
                             double commissionRate, double bonusRate, double exchangeRate) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.commissionRate = commissionRate;
        this.bonusRate = bonusRate;
        this.exchangeRate = exchangeRate;
    }

    public String getChannelId() {
        return channelId;
    }

    /** The config's deviceId (the invite content); getDeviceId() itself is Context's since API 34. */
    public String getConfigDeviceId() {
        return deviceId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public double getBonusRate() {
        return bonusRate;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public StringBuilder getLogBuffer() {
        // Returns the shared builder itself, which callers append to. StringBuilder is not
        // synchronized.
        return logBuffer;
    }

    public boolean isDownloadingUpdate() {
        return downloadingUpdate;
    }

    public void setDownloadingUpdate(boolean downloadingUpdate) {
        this.downloadingUpdate = downloadingUpdate;
    }
}
