/*
 * Shows one task passed in through the launching intent, loads its steps from a server and lets
 * the user submit the task. initData reads the intent extras and registers a package-added
 * receiver. initView then builds the TaskDetailAdapter from those values, and loadTaskDetail
 * fetches a TaskDetailBean from androidUrl to fill the adapter and set the bottom button. Pressing
 * the button submits the task to the app's server, re-authenticating first if the token has
 * expired, and then reports an ad jump through DRSdk. Opening the screen and each pull-to-refresh
 * report an ad click, and the detail is requested again in onStart, onResume and on refresh.
 */
package com.velrono.expert.module.tasks.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.model.databean.DrTaskListBean;
import com.velrono.expert.model.databean.TaskDetailBean;
import com.velrono.expert.module.tasks.adapter.StepAdapter;
import com.velrono.expert.module.tasks.adapter.TaskDetailAdapter;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppUtils;
import com.sellevo.dr.rmtj.sdk.DRSdk;
import com.sellevo.dr.rmtj.util.DRParams;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class DrTaskDetailActivity extends BaseActivity {

    private static final String TAG = "DrTaskDetailActivity";

    @BindView(R.id.iv_back_task_detail)
    ImageView mIvBackTaskDetail;
    @BindView(R.id.rl_task_detal)
    RelativeLayout mRlTaskDetal;
    @BindView(R.id.rv_task_detail)
    RecyclerView mRvTaskDetail;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.srl)
    SwipeRefreshLayout mSrl;

    /**
     * Copied from the intent extras in initData; iconUrl and title go to the adapter in initView,
     * androidUrl is the address of the detail request, and downloadUrl is handed to the adapter
     * after each load.
     */
    private String iconUrl, title, score, androidUrl, downloadUrl;
    private String packageSize;
    private StepAdapter stepAdapter;
    private TaskDetailAdapter adapter;
    private int stepIndex;
    /**
     * The task summary passed as a serializable extra; the SDK reports and the submit request read
     * their fields from it, so it must be non-null before initView runs.
     */
    private DrTaskListBean.TableBean.ValidBean taskIntro;
    /**
     * One list instance reused across loads: it is cleared, refilled and handed to the adapter
     * again each time.
     */
    private List<TaskDetailBean.StepBean> steps = new ArrayList<>();
    private TaskDetailBean detail;
    private int retryCount;
    /**
     * Whether the task's app, found by its process name, is on the device; it chooses between the
     * open label and the download label.
     */
    private boolean installed;
    private PackageAddedReceiver packageReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.activity_drtask_detail;
    }

    @Override
    public void initView() {
        // Relies on initData having already filled iconUrl, title and taskIntro.
        adapter = new TaskDetailAdapter(this, TaskDetailAdapter.MODE_DR);
        mRvTaskDetail.setAdapter(adapter);
        adapter.setImageUrl(iconUrl);
        adapter.setTitle(title);
        adapter.setValidBean(taskIntro);
        mRvTaskDetail.setLayoutManager(new LinearLayoutManager(this));

        if (installed) {
            mTvDownload.setText("打开应用");
            Log.e(TAG, "打开应用");
        } else {
            mTvDownload.setText("立即下载");
            Log.e(TAG, "立即下载");
        }

        // Pulling to refresh reports another click and fetches again; the spinner is stopped in
        // the request callbacks.
        mSrl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reportAdClick();
                loadTaskDetail();
            }
        });
        //上报用户点开该广告
        reportAdClick();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        iconUrl = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        score = intent.getStringExtra("score");
        androidUrl = intent.getStringExtra("android_url");
        downloadUrl = intent.getStringExtra("download_url");

        taskIntro = (DrTaskListBean.TableBean.ValidBean) intent.getSerializableExtra("taskIntroBean");

        // taskIntro is dereferenced here without a check, so the intent must carry
        // "taskIntroBean".
        installed = AppUtils.isAppInstalled(this, taskIntro.getProcess_name());

        // Package broadcasts carry a package: URI, so the filter needs that data scheme to match
        // ACTION_PACKAGE_ADDED.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        packageReceiver = new PackageAddedReceiver();
        registerReceiver(packageReceiver, intentFilter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On a normal start this request is followed by the one in onResume, so two loads go out.
        loadTaskDetail();

        // Rechecked on every start, so returning to the screen after an install switches the label
        // to open.
        if (taskIntro != null) {
            installed = AppUtils.isAppInstalled(this, taskIntro.getProcess_name());
        }
        if (installed) {
            mTvDownload.setText("打开应用");
        } else {
            mTvDownload.setText("立即下载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so each created activity registers and unregisters
        // once.
        unregisterReceiver(packageReceiver);
    }

    /**
     * Asks for confirmation; the positive button closes the top activity through MyApplication,
     * and the negative button only dismisses the dialog.
     */
    private void showAbandonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("退出该页面将会放弃任务？");
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.getInstance().finishTopActivity();
                Log.e(TAG, "放弃任务");
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Hands downloadUrl to whichever app handles an ACTION_VIEW of that URI.
     */
    private void openDownloadPage() {
        Log.e(TAG, "未安装，准备下载");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(downloadUrl);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    /**
     * The swipe spinner is cleared on success and on failure; a failure is also toasted.
     */
    public void loadTaskDetail() {
        // No parameters are added, so the whole query is whatever androidUrl contains.
        Request getRequest = CommonRequest.createGetRequest(androidUrl, null);
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj, String json) {
                Log.e(TAG, "成功" + responseObj.toString());
                // DisposeDataHandler was given TaskDetailBean.class, so the response object
                // arrives already parsed as that type.
                detail = (TaskDetailBean) responseObj;
                packageSize = detail.getPsize();
                // Cleared first so that a refresh replaces the steps instead of appending to them.
                steps.clear();
                steps.addAll(detail.getStep());
                adapter.setTaskDetail(detail);
                adapter.setDescription(downloadUrl);
                adapter.setSteps(steps);
                // A status of 0 greys the button and marks the task unavailable; any other status
                // restores the normal look.
                if (detail.getStatus() == 0) {
                    mTvDownload.setBackgroundColor(getResources().getColor(R.color.task_detail_grey));
                    mTvDownload.setText("不可领取");
                } else {
                    mTvDownload.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    // installed holds the result of the most recent check in initData or onStart.
                    mTvDownload.setText(installed ? "打开应用" : "立即下载");
                }
                mSrl.setRefreshing(false);
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e(TAG, "获取失败");
                AppUtils.showToast("获取任务详情失败，请稍后再试");
                mSrl.setRefreshing(false);
            }
        };

        CommonOkHttpClient.get(getRequest, new DisposeDataHandler(listener, TaskDetailBean.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back_task_detail, R.id.tv_download})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_task_detail:
                MyApplication.getInstance().finishTopActivity();
                break;
            case R.id.tv_download:
                // The submit runs first, and only after a token refresh if the token is stale; the
                // jump report below is sent right away without waiting for either.
                submitSdkTask();
                reportAdJumped();
                break;
        }
    }


    /**
     * Receives the package-added broadcasts registered for in initData; onReceive leaves them
     * unhandled.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        private static final int requestType = 8;

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private void reportAdClick() {
        // The type value 8 is sent with every report from this screen, and cid and adid identify
        // the ad.
        DRParams drParams = new DRParams();
        drParams.put("type", 8);
        drParams.put("cid", taskIntro.getCid());
        drParams.put("adid", taskIntro.getAdid());

        //上报该广告点击。
        DRSdk.onAdClicked(drParams, this);
        Log.e("DrTaskDetailAdapter", "onAdClick 进行上报");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A click is reported once when the screen opens (initView), and on every pull-to-refresh.
        loadTaskDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Re-authenticates first when the token is no longer valid, then submits the task
    private void submitSdkTask() {
        if (MyApplication.getInstance().isTokenExpired()) {
            // After a successful refresh, onStart calls this method again, which rechecks the
            // expiry before building the request; onStop only shows a toast.
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    submitSdkTask();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        } else {
            // The map takes only String values, so the numeric runtime and active_num are
            // converted by string concatenation.
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneId", AppConfig.phoneId);
            params.put("access_token", MyApplication.getInstance().getToken());
            params.put("adid", taskIntro.getAdid());
            params.put("cid", taskIntro.getCid());
            params.put("intro", taskIntro.getIntro());
            params.put("url", taskIntro.getUrl());
            params.put("icon", taskIntro.getIcon());
            params.put("psize", taskIntro.getPsize());
            params.put("title", taskIntro.getTitle());
            params.put("text1", taskIntro.getText1());
            params.put("text2", taskIntro.getText2());
            params.put("active_time", taskIntro.getActive_time());
            params.put("runtime", taskIntro.getRuntime() + "");
            params.put("curr_note", taskIntro.getCurr_note());
            params.put("active_num", taskIntro.getActive_num() + "");
            params.put("score", taskIntro.getScore());
            // Tags the submission with its SDK name.
            params.put("sdkType", "dianru");
            Request postRequest = CommonRequest.createPostRequest(ApiUrls.doSdkTasklistUrl, new RequestParams(params));
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String json) {
                    Log.w(TAG, responseObj.toString());
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG, reasonObj.toString());
                }
            };
            // The server's reply is only logged, so nothing on screen changes after a submit.
            CommonOkHttpClient.post(postRequest, new DisposeDataHandler(listener));
        }
    }

    private void reportAdJumped() {
        // Unlike the click report, this one also sends the task's title, process name, run time,
        // activation fields, note and URL.
        DRParams drParams = new DRParams();
        drParams.put("type", 8);
        drParams.put("title", taskIntro.getTitle());
        drParams.put("cid", taskIntro.getCid());
        drParams.put("adid", taskIntro.getAdid());
        drParams.put("process_name", taskIntro.getProcess_name());
        drParams.put("runtime", taskIntro.getRuntime());
        drParams.put("active_num", taskIntro.getActive_num());
        drParams.put("active_time", taskIntro.getActive_time());
        drParams.put("cur_note", taskIntro.getCurr_note());
        drParams.put("url", taskIntro.getUrl());
        //上报广告跳转。
        DRSdk.onAdJumped(drParams, this);
        Log.e(TAG, "onAdJumped");
    }
}
