package com.velrono.expert.module.splash.view;

import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.AppUtils;
import com.velrono.expert.util.ChannelVersionHelper;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.util.HashMap;

import butterknife.BindView;

/**
 * Launcher: gets the access token, loads the app settings, checks for an update, then opens the
 * update screen or the main screen.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @BindView(R.id.tv_qqlogin)
    ImageView mTvQqlogin;
    @BindView(R.id.iv_wechatlogin)
    ImageView mIvWechatlogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // Config loading starts only after the token refresh reports onStart. onStop shows a
        // toast, and this screen opens nothing further.
        AppUtils.refreshAuthToken(new OnStateListener() {
            @Override
            public void onStart() {
                loadAppConfig();
            }

            @Override
            public void onStop() {
                AppUtils.showToast("认证出错,请检查网络配置");
            }
        });
    }

    /**
     * Built for each request, so it carries the token current at that moment.
     */
    private HashMap<String, String> baseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneId", AppConfig.phoneId);
        params.put("access_token", MyApplication.getInstance().getToken());
        return params;
    }

    private void loadAppConfig() {
        CommonOkHttpClient.get(CommonRequest.createGetRequest(ApiUrls.queryAppConfigUrl, new RequestParams(baseParams())),
                new DisposeDataHandler(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj, String responseString) {
                        // A missing key or wrong type throws and is logged. If a setAppConfig
                        // argument fails, none of that call is applied; a later failure keeps the
                        // values set before it.
                        try {
                            JsonObject data = new JsonParser().parse(responseString).getAsJsonObject().getAsJsonObject("data");
                            MyApplication.getInstance().setAppConfig(data.get("channelId").getAsString(),
                                    data.get("deviceId").getAsString(), data.get("appSecret").getAsString(),
                                    data.get("appKey").getAsString(), data.get("commissionRate").getAsDouble(),
                                    data.get("bonusRate").getAsDouble(), data.get("exchangeRate").getAsDouble());
                            AppConfig.shareText = data.get("shareText").getAsString();
                            AppConfig.typeNormal = data.get("typeNormal").getAsInt();
                            AppConfig.typeSpecial = data.get("typeSpecial").getAsInt();
                        } catch (RuntimeException e) {
                            Log.e(TAG, "解析配置失败：" + responseString, e);
                        }
                        // Runs on both success and failure, so a config problem never blocks
                        // startup.
                        checkUpgrade();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Log.e(TAG, "获取配置失败：" + reasonObj);
                        checkUpgrade();
                    }
                }));
    }

    private void checkUpgrade() {
        // The installed versionCode, sent to the server and compared with its reply.
        final int versionCode = new ChannelVersionHelper().getVersionCode(this);
        HashMap<String, String> params = baseParams();
        params.put("versionCode", String.valueOf(versionCode));
        CommonOkHttpClient.get(CommonRequest.createGetRequest(ApiUrls.queryUpgradeUrl, new RequestParams(params)),
                new DisposeDataHandler(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj, String responseString) {
                        try {
                            JsonObject data = new JsonParser().parse(responseString).getAsJsonObject().getAsJsonObject("data");
                            // Only a strictly higher server versionCode leads to the update
                            // screen; an equal one opens the main screen.
                            if (data.get("versionCode").getAsInt() > versionCode) {
                                // Set before the update screen is started.
                                AppConfig.updateApkUrl = data.get("url").getAsString();
                                MyApplication.getInstance().setDownloadingUpdate(true);
                                startActivity(new Intent(SplashActivity.this, NotificationUpdateActivity.class));
                                finish();
                                // Skips openMain so only one screen is started.
                                return;
                            }
                        } catch (RuntimeException e) {
                            // A reply that can't be parsed falls through to openMain.
                            Log.e(TAG, "解析版本信息失败：" + responseString, e);
                        }
                        openMain();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Log.e(TAG, "检查更新失败：" + reasonObj);
                        openMain();
                    }
                }));
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
