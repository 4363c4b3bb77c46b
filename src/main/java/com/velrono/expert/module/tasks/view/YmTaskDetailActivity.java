/*
 * Shows the detail of one ProductInfo passed in the "data" extra. initViews reads the product,
 * initData builds the list adapter with it and its channel value, and onStart and each swipe call
 * loadTaskDetail. That method queries SdkGateway, and every callback outcome goes through a
 * Handler message that either updates the adapter or shows a failure toast, stopping the spinner
 * in both cases. The download button's label depends on whether an app matching the product title
 * is installed, and tapping it hands the product to the gateway.
 */
package com.velrono.expert.module.tasks.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velrono.expert.module.tasks.adapter.YmTaskDetailAdapter;
import com.velrono.expert.util.AppUtils;

import app.cache.resource.ItemDetail;
import app.cache.resource.ItemListener;
import app.cache.resource.ProductInfo;
import app.cache.resource.SdkGateway;

public class YmTaskDetailActivity extends BaseActivity {


    /**
     * Message.what values from the detail query callbacks: a detail object arrived, or the query
     * failed, returned nothing or returned null.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_FAILED = 1;
    private YmTaskDetailAdapter adapter;
    ProductInfo task;
    @BindView(R.id.iv_back_task_detail)
    ImageView mIvBackTaskDetail;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.rl_task_detal)
    RelativeLayout mRlTaskDetal;
    @BindView(R.id.srl)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.rv_task_detail)
    RecyclerView mRvTaskDetail;

    @Override
    public int getLayoutId() {

        return R.layout.activity_ym_detail;
    }

    /**
     * Running on every start refreshes the detail and rechecks the button label, so coming back
     * after an install changes the label without reopening the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadTaskDetail();
        updateDownloadButton();
    }

    @Override
    public void initViews() {
        // The "data" extra must hold a ProductInfo; a missing extra leaves task null and initData
        // then fails on getChannel.
        task = (ProductInfo) getIntent().getSerializableExtra("data");

    }

    @Override
    public void initData() {

        Log.e("123456", "" + task.getChannel());

        AppUtils.showToast("完成任务后可能需要两个小时才能获取到奖励，请耐心等待哦~");

        // Channels 1, 2 and 4 only produce log lines; the same value is also passed to the
        // adapter, which decides the display.
        switch (task.getChannel()) {
            case 1:
                Log.e("123456", "当前任务未完成");
                break;
            case 2:
                Log.e("123456", "当前任务已完成");
                break;
            case 4:
                Log.e("123456", "当前任务有追加任务");
                break;
            default:
                break;
        }

        adapter = new YmTaskDetailAdapter(this, task, task.getChannel());
        mRvTaskDetail.setAdapter(adapter);
        mRvTaskDetail.setLayoutManager(new LinearLayoutManager(this));

        mSrl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTaskDetail();
            }
        });
    }

    /**
     * Both outcomes stop the spinner that loadTaskDetail started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    ItemDetail detail = (ItemDetail) msg.obj;
                    adapter.setDetail(detail);
                    mSrl.setRefreshing(false);
                    break;
                case MSG_LOAD_FAILED:
                    AppUtils.showToast("获取任务详情失败，请稍后再试");
                    mSrl.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    private void loadTaskDetail() {
        // The spinner is switched on before the query, and each of the listener's three callbacks
        // sends exactly one message, so it always goes off again.
        mSrl.setRefreshing(true);
        SdkGateway.getInstance(this).queryProductAsync(task, new ItemListener() {
            @Override
            public void onSuccess(Context context, ItemDetail detail) {

                // A null detail counts as a failure, so the adapter never receives null from this
                // path.
                if (detail != null) {
                    Log.i("YoumiSdk", detail.toString());
                    Message message = Message.obtain();
                    message.what = MSG_LOAD_SUCCESS;
                    message.obj = detail;
                    handler.sendMessage(message);
                } else {
                    Log.i("YoumiSdk", "广告无效");
                    Message message = Message.obtain();
                    message.what = MSG_LOAD_FAILED;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onEmpty() {
                Log.e("YoumiSdk", "请求失败，请检查网络");
                Message message = Message.obtain();
                message.what = MSG_LOAD_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode) {
                Log.e("YoumiSdk", String.format("请求错误，错误代码 ： %d， 请联系客服", errorCode));
                Message message = Message.obtain();
                message.what = MSG_LOAD_FAILED;
                handler.sendMessage(message);
            }
        });
    }

    private void updateDownloadButton() {
        // Passes the product title to AppUtils.isAppInstalled and picks one of two labels from the
        // result.
        if (AppUtils.isAppInstalled(this, task.getTitle())) {
            mTvDownload.setText("打开应用");
        } else {
            mTvDownload.setText("立即下载");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler below to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back_task_detail, R.id.tv_download})
    public void onClick(View v) {
        // The back icon closes the top activity; the download text hands the product to
        // SdkGateway.startOrderWithProduct.
        switch (v.getId()) {
            case R.id.iv_back_task_detail:
                MyApplication.getInstance().finishTopActivity();
                break;
            case R.id.tv_download:
                SdkGateway.getInstance(this).startOrderWithProduct(this, task);
                break;
        }
    }
}
