/*
 * Shows a swipe-to-refresh list built from three sources: a company task list fetched over HTTP,
 * entries returned by DRSdk.getData, and a product list from SdkGateway. Each onStart and each
 * swipe clears the local lists and calls the three loaders. Each loader pushes its result into the
 * one shared TasksWallAdapter through its own setter, so the sections fill in independently and in
 * whatever order the callbacks arrive. The product result reaches the adapter through a Handler
 * message, while the other two callbacks call the adapter directly. Only the company-task path
 * stops the refresh spinner, and every loader expects initData to have built the adapter already.
 */
package com.velrono.expert.module.tasks.view;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseFragment;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.model.databean.DrTaskListBean;
import com.velrono.expert.model.databean.InternalTaskListBean;
import com.velrono.expert.module.tasks.adapter.TasksWallAdapter;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppUtils;
import com.google.gson.Gson;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.sdk.DRInitListener;
import com.sellevo.dr.rmtj.sdk.DRSdk;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

import app.cache.resource.CacheListener;
import app.cache.resource.ProductList;
import app.cache.resource.SdkGateway;

public class TasksFragment extends BaseFragment {

    private static final String TAG = "TasksFragment";
    @BindView(R.id.srl)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.rv)
    RecyclerView mRv;
    private String text;
    /**
     * Shared by all three loaders; each loader writes a different section of it through its own
     * setter, so one source failing leaves the other sections as they were.
     */
    TasksWallAdapter adapter;


    /**
     * Message.what value that the handler treats as a finished product-list query; msg.obj then
     * carries the ProductList, possibly null.
     */
    private static final int MSG_LOAD_DATA = 0;

    private InternalTaskListBean taskBean;

    /**
     * The five status buckets are final and cleared in place, because the same list objects are
     * handed to the adapter on every company response.
     */
    private final List<InternalTaskListBean.DataBean> ongoingTasks = new ArrayList<>();

    private final List<InternalTaskListBean.DataBean> pendingTasks = new ArrayList<>();

    private final List<InternalTaskListBean.DataBean> failedTasks = new ArrayList<>();

    private final List<InternalTaskListBean.DataBean> reviewTasks = new ArrayList<>();

    private final List<InternalTaskListBean.DataBean> doneTasks = new ArrayList<>();

    /**
     * Passed to the adapter's constructor and again to setDrTasks; holds the DR entries, with the
     * deep-hot items placed before the valid items.
     */
    private List<DrTaskListBean.TableBean.ValidBean> entryList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tasks;
    }

    @Override
    public void initData() {

        // The adapter starts with an empty entryList and is filled only by the loader callbacks;
        // the click listener only logs the position.
        adapter = new TasksWallAdapter(getActivity(), entryList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG, "点击了第:" + position + "条");
            }
        });

        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

        // A pull-down swipe runs the same full reload that onStart runs.
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        mSrl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mPb.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initViews() {
        initDrSdk();
    }

    /**
     * Empties every local list and then starts the three asynchronous loaders; the calls only
     * start requests, so the order of completion is not fixed by the order written here.
     */
    private void reloadData() {
        ongoingTasks.clear();
        pendingTasks.clear();
        entryList.clear();
        reviewTasks.clear();
        failedTasks.clear();
        doneTasks.clear();
        loadCompanyTasks();
        loadEntryPoints();
        loadYoumiAds();
        Log.e(TAG, "getDatas");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * setAdList runs on that thread even when the SDK calls back on another one; the callback's
     * log line prints the current thread for this reason.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // No null check: an empty or null result from the SDK is still passed to
                    // setAdList.
                    ProductList productList = (ProductList) msg.obj;
                    adapter.setAdList(productList);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the SdkGateway singleton, built from the application context, for a product list; the
     * three numeric arguments are passed through as given.
     */
    private void loadYoumiAds() {

        SdkGateway sdkGateway = SdkGateway.getInstance(MyApplication.getAppContext());

        sdkGateway.queryOrderAsync(1, 1, 100,
                new CacheListener() {

                    @Override
                    public void onSuccess(Context context, ProductList productList) {

                        // The branch only decides what gets logged and whether titles go into the
                        // shared log buffer; the message to the handler is sent in all three
                        // branches.
                        if(productList==null || productList.isEmpty()){
                            Log.i("YoumiSdk", "当前没有广告哦~ 晚点再来吧");
                        }
                        else if(AppConfig.typeSpecial>AppConfig.typeNormal) {
                            Log.e(TAG,"在线程:"+ Thread.currentThread()+"获取到"+productList.size()+"条有米广告");

                            // The log buffer is application-wide and is emptied before refilling,
                            // so it holds only the latest list, e.g. titles "A" and "B" give
                            // "/A/B". loadEntryPoints fills the same buffer only when typeNormal >
                            // typeSpecial, the opposite of the test here, so at most one source
                            // writes it for a given configuration and neither does when the two
                            // values are equal.
                            StringBuilder logBuffer = MyApplication.getInstance().getLogBuffer();
                            logBuffer.delete(0,logBuffer.length());

                            for(int i=0;i<productList.size();i++){
                                logBuffer.append("/"+productList.getItem(i).getTitle());
                                Log.i("YoumiSdk", productList.getItem(i).toString());
                            }
                            Log.i("YoumiSdk","123");
                        } else {
                            Log.i("YoumiSdk", "当前没有广告哦~ 晚点再来吧");
                        }

                        Message message = Message.obtain();
                        message.what = MSG_LOAD_DATA;
                        message.obj = productList;
                        handler.sendMessage(message);

                    }

                    @Override
                    public void onEmpty() {
                        Log.e("YoumiSdk", "请求失败，请检查网络");
                    }

                    @Override
                    public void onError(int errorCode) {
                        Log.e("YoumiSdk", String.format("请求错误，错误代码 ： %d， 请联系客服", errorCode));
                    }
                });
    }


    /**
     * Checks eight permissions together; when all are granted it initialises the DR SDK and loads
     * entries right away, otherwise it asks for them with request code 1 and any exception from
     * the request is only logged.
     */
    private void requestPermissions() {

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //判断是否获取指定权限
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Log.e(TAG, "已获取所有权限");
            initDrSdk();
            loadEntryPoints();
        } else {
            try {
                EasyPermissions.requestPermissions(this, "需要定位、存储等权限", 1, perms);
                Log.e(TAG, "正在获取权限");
            } catch (Exception e) {
                Log.e(TAG, "获取权限出错");
                e.printStackTrace();
            }
        }

    }

    //初始化
    public void initDrSdk() {
        // initialize takes the application context and AppConfig.phoneId, then initReq starts the
        // SDK's own setup; the listener only logs whether setup succeeded. initViews calls this
        // once per view creation.
        DRSdk.initialize(MyApplication.getAppContext(), true, AppConfig.phoneId);
        DRSdk.initReq(MyApplication.getAppContext(),
                new DRInitListener() {

                    @Override
                    public void initCallback(boolean success) {
                        Log.e(TAG, "初始化结果：" + success);
                    }

                }, false);
    }

    public void loadEntryPoints() {

        // The numeric argument 8 is passed through as given; the callback receives raw JSON, which
        // Gson maps onto DrTaskListBean and which gives null for null or empty input.
        DRSdk.getData(8, MyApplication.getAppContext(), new DRCallback() {
            @Override
            public void callback(String json) {

                Log.e(TAG, "成功获取点入数据" + json);

                DrTaskListBean drTaskListBean = new Gson().fromJson(json, DrTaskListBean.class);
                if (drTaskListBean != null) {

                    // Clearing here again keeps two overlapping responses from stacking their
                    // entries into the list twice.
                    entryList.clear();
                    entryList.addAll(drTaskListBean.getDeep().getDeephot());
                    entryList.addAll(drTaskListBean.getTable().getValid());

                    Log.e(TAG, "成功解析点入数据");
                } else {
                    Log.e(TAG, "drTaskListBean为null");
                }

                if(entryList!=null && AppConfig.typeNormal>AppConfig.typeSpecial){

                    StringBuilder builder = MyApplication.getInstance().getLogBuffer();
                    builder.delete(0,builder.length());
                    for(int i=0;i<entryList.size();i++){
                        builder.append("/"+entryList.get(i).getProcess_name());
                    }

                }

                // Runs even when parsing gave null; after a reload that means the adapter gets the
                // empty list cleared in reloadData.
                adapter.setDrTasks(entryList);
            }
        });
        Log.e(TAG, "正在获取点入数据");
    }

    /**
     * Reloading in onStart means every return to this screen refetches all three sources, not only
     * the first display.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Loads the company tasks for this device; with an expired token it first refreshes the token
     * and retries itself from the listener's onStart, and the early return keeps a request with
     * the old token from being sent.
     */
    public void loadCompanyTasks() {

        if (MyApplication.getInstance().isTokenExpired()) {
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    loadCompanyTasks();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                    mSrl.setRefreshing(false);
                }
            });
            return;
        }

        // Both values travel as query parameters of a GET request to ApiUrls.queryTaskListUrl.
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneId", AppConfig.phoneId);
        params.put("access_token", MyApplication.getInstance().getToken());

        Request request = CommonRequest.createGetRequest(ApiUrls.queryTaskListUrl, new RequestParams(params));

        Log.e(TAG, "正在获取公司任务");

        DisposeDataListener disposeDataListener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj, String responseString) {

                Log.e(TAG, "获取公司任务成功:" + responseObj.toString());

                // Cleared at the start of each response as well, so a token retry or two quick
                // swipes cannot leave a task counted twice.
                ongoingTasks.clear();
                failedTasks.clear();
                reviewTasks.clear();
                doneTasks.clear();
                pendingTasks.clear();


                // The cast holds because the DisposeDataHandler below is given
                // InternalTaskListBean.class to parse the response into.
                InternalTaskListBean taskListBean = (InternalTaskListBean) responseObj;

                List<InternalTaskListBean.DataBean> data = taskListBean.getData();

                // Example: flags [0, 1, 1, 4, 7] give one pending, two ongoing and one failed
                // task, and the 7 is dropped.
                for (int i = 0; i < data.size(); i++) {
                    InternalTaskListBean.DataBean dataBean = data.get(i);
                    // Status flag mapping: 0 pending, 1 ongoing, 2 under review, 3 done, 4 failed;
                    // any other value is dropped.
                    switch (dataBean.getStatusFlag()) {
                        case 0:
                            pendingTasks.add(dataBean);
                            break;
                        case 1:
                            ongoingTasks.add(dataBean);
                            break;
                        case 2:
                            reviewTasks.add(dataBean);
                            break;
                        case 3:
                            doneTasks.add(dataBean);
                            break;
                        case 4:
                            failedTasks.add(dataBean);
                            break;
                        default:
                            break;
                    }
                }

                adapter.setRunningTasks(ongoingTasks);
                Log.e(TAG, "进行中的任务数量：" + ongoingTasks.size());
                adapter.setInternalTasks(pendingTasks);
                adapter.setReviewTasks(reviewTasks);
                adapter.setFailedTasks(failedTasks);
                adapter.setDoneTasks(doneTasks);

                // The refresh spinner stops here, and also when the company request or the token
                // refresh fails.
                mSrl.setRefreshing(false);
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e(TAG, "获取公司任务失败");
                AppUtils.showToast("获取任务失败，请检查网络设置");
                mSrl.setRefreshing(false);
            }
        };

        // Sends the request asynchronously; the result arrives in the listener above.
        CommonOkHttpClient.get(request, new DisposeDataHandler(disposeDataListener, InternalTaskListBean.class));
    }


}
