/*
 * Shows the task wall as a fixed list of seven rows, each a TaskListHolder whose nested
 * RecyclerView gets its own TaskListAdapter. Each child adapter is created the first time its row
 * is bound and then kept in a field. The set... methods refill the backing lists and, once a row's
 * child adapter exists, pass the new data on to it, so data may arrive before or after a row is
 * first shown. Tapping an item either opens a detail activity at once or first posts to the
 * server: to grab an internal task, register an ad task, or mark a result as checked. Each of
 * these server calls checks the auth token first; when it has expired, the call refreshes it and
 * runs itself again.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.model.databean.DrTaskListBean;
import com.velrono.expert.model.databean.InternalDoPanicBuyingBean;
import com.velrono.expert.model.databean.InternalTaskListBean;
import com.velrono.expert.module.tasks.view.DrTaskDetailActivity;
import com.velrono.expert.module.tasks.view.InternalTaskDetailActivity;
import com.velrono.expert.module.tasks.view.YmTaskDetailActivity;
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

import app.cache.resource.ProductInfo;
import app.cache.resource.ProductList;

public class TasksWallAdapter extends RecyclerView.Adapter {
    private static final String TAG="TasksWallAdapter";
    /**
     * onBindViewHolder compares these values with the adapter position, so each constant is also
     * the row index of its list: 0 running, 1 internal, 2 ad, 3 DR, 4 reviewing, 5 done, 6 failed.
     */
    public static final int TYPE_RUNNING=0;
    public static final int TYPE_INTERNAL=1;
    public static final int TYPE_AD=2;
    public static final int TYPE_DR=3;
    public static final int TYPE_REVIEWING=4;
    public static final int TYPE_DONE=5;
    public static final int TYPE_FAILED=6;

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * A fixed count of seven rows means positions 0 to 6 each match exactly one TYPE_ constant in
     * onBindViewHolder.
     */
    private int itemCount=7;

    /**
     * These lists are final; the setters clear and refill them in place rather than replacing
     * them, so a child adapter that was handed one of these instances sees its current contents.
     */
    private final List<DrTaskListBean.TableBean.ValidBean> drTasks=new ArrayList<>();
    private final List<InternalTaskListBean.DataBean> runningTasks=new ArrayList<>();
    private final List<InternalTaskListBean.DataBean> internalTasks=new ArrayList<>();
    private final List<InternalTaskListBean.DataBean> failedTasks=new ArrayList<>();
    private final List<InternalTaskListBean.DataBean> reviewTasks=new ArrayList<>();
    private final List<InternalTaskListBean.DataBean> doneTasks=new ArrayList<>();
    /**
     * One child adapter per row, each null until its row is first bound; this is why every setter
     * checks for null before passing data on.
     */
    private TaskListAdapter runningAdapter;
    private TaskListAdapter internalAdapter;
    private TaskListAdapter drAdapter;
    private TaskListAdapter reviewAdapter;
    private TaskListAdapter failedAdapter;
    private TaskListAdapter doneAdapter;
    private TaskListAdapter adAdapter;
    /**
     * Filtered copy of the ad items; positions reported by adAdapter index into this list.
     */
    private List<ProductInfo> adList=new ArrayList<>();
    private List<DrTaskListBean.TableBean.ValidBean> drValidList;
    /**
     * Holds the last ProductList given to setAdList, before filtering.
     */
    private ProductList adData;

    public TasksWallAdapter(Context context, List<DrTaskListBean.TableBean.ValidBean> drValidList, OnItemClickListener itemClickListener) {
        this.context = context;
        this.drValidList = drValidList;
        this.itemClickListener=itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout whatever the viewType, because the row's content is
            // chosen later from its position.
            return new TaskListHolder(LayoutInflater.from(context).inflate(R.layout.layout_tasks,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on position rather than on the view type. A repeat bind of a row that is
        // already set up does nothing, except for the DR row, which refreshes its data on every
        // bind.
        if (holder instanceof TaskListHolder && position==TYPE_RUNNING){
            initRunningView(holder);
        }else if(holder instanceof TaskListHolder && position==TYPE_INTERNAL) {
            initInternalView(holder);
        }else if(holder instanceof TaskListHolder && position==TYPE_DR) {
            initDrView(holder);
        }else if(holder instanceof TaskListHolder && position==TYPE_REVIEWING) {
            initReviewView(holder);
        }else if(holder instanceof TaskListHolder && position==TYPE_FAILED) {
            initFailedView(holder);
        }else if(holder instanceof TaskListHolder && position==TYPE_DONE){
            initDoneView((TaskListHolder) holder);
        }
        else if(holder instanceof TaskListHolder && position==TYPE_AD){
            initAdView((TaskListHolder) holder);
        }
    }

    private void initAdView(TaskListHolder holder) {
        // Runs only once; later ad updates reach the list through setAdList.
        if(adAdapter==null){
            adAdapter = new TaskListAdapter(context, TYPE_AD, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position comes from adAdapter, whose items were taken from adList, so
                    // the indices line up.
                    ProductInfo product = adList.get(position);
                    openAdTask(product);
                }
            });
            adAdapter.setYoumiTasks(this.adList);
            holder.recyclerView.setAdapter(adAdapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        Log.e(TAG,"初始化有米广告列表");
    }

    private void openAdTask(final ProductInfo product) {
        // When the token has expired, it is refreshed and onStart calls this method again with the
        // same product; onStop only shows an error toast, and the task is not opened.
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    openAdTask(product);
                }
                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneId", AppConfig.phoneId);
            params.put("access_token",MyApplication.getInstance().getToken());
            params.put("adid",String.valueOf(product.getType()));
            params.put("url",product.getMessage());
            params.put("icon",product.getIconUrl());
            // String.replace removes every "M" from the link URL value before it is sent as psize;
            // for example "25M" becomes "25".
            params.put("psize",product.getLinkUrl().replace("M",""));
            params.put("title",product.getSubtitle());
            params.put("sdkType","youmi");

            // The detail screen opens only after the server accepts this post; on failure the user
            // gets a toast and stays on the list.
            Request request =CommonRequest.createPostRequest(ApiUrls.doSdkTasklistUrl, new RequestParams(params));
            DisposeDataListener listener=new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String alert) {
                    Log.w(TAG,responseObj.toString());

                    Intent intent=new Intent(context,YmTaskDetailActivity.class);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, so setting it lets the start work from any context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data",product);
                    context.startActivity(intent);
                }
                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG,reasonObj.toString());
                    AppUtils.showToast("获取详情失败，请检查网络配置");
                }
            };
            CommonOkHttpClient.post(request, new DisposeDataHandler(listener));
        }
    }

    /**
     * Rebuilds adList from the given ProductList. When typeSpecial is at least typeNormal, every
     * item is kept; otherwise an item is dropped when its title appears anywhere in the log buffer
     * text. For example, with typeSpecial below typeNormal and a buffer containing an item's
     * title, that item is skipped. A null argument leaves the list empty. If adAdapter exists it
     * gets the result now; otherwise initAdView picks it up when the row is first bound.
     */
    public void setAdList(ProductList adList) {
        adData=adList;
        StringBuilder logBuffer = MyApplication.getInstance().getLogBuffer();
        this.adList.clear();

        if(adList!=null){
            for (int i = 0; i < adList.size(); i++) {
                if(AppConfig.typeSpecial>=AppConfig.typeNormal || !logBuffer.toString().contains(adList.getItem(i).getTitle())) {
                    this.adList.add(adList.getItem(i));
                }
            }
        }
        if(adAdapter!=null) adAdapter.setYoumiTasks(this.adList);
    }

    private void initInternalView(RecyclerView.ViewHolder holder) {
        if(internalAdapter==null) {
            // Clicks pass their position to grabTask, which looks it up in internalTasks, the same
            // list this adapter was built on.
            internalAdapter = new TaskListAdapter(context, internalTasks, TYPE_INTERNAL, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.e(TAG,"点击了内部任务");
                    grabTask(position);
                }
            });
            ((TaskListHolder) holder).recyclerView.setAdapter(internalAdapter);
            ((TaskListHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Posts the record id of bean to doCheckUrl. A successful reply is ignored and a failure is
     * only logged, so the screen does not depend on the outcome. It uses the same expired-token
     * refresh and retry pattern as openAdTask.
     */
    private void submitCheck(InternalTaskListBean.DataBean bean) {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    submitCheck(bean);
                }
                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else {

            HashMap<String, String> params = new HashMap<>();
            params.put("phoneId", AppConfig.phoneId);
            params.put("access_token",MyApplication.getInstance().getToken());
            params.put("id",bean.getId());

            Request request =CommonRequest.createPostRequest(ApiUrls.doCheckUrl, new RequestParams(params));
            DisposeDataListener listener=new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String alert) {
                }
                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG,"onFailure");
                }
            };
            CommonOkHttpClient.post(request, new DisposeDataHandler(listener));
        }
    }

    private void initDrView(RecyclerView.ViewHolder holder) {
        if(drAdapter==null) {
            drAdapter = new TaskListAdapter(context, TYPE_DR, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens DrTaskDetailActivity with the whole bean plus its icon, title, score
                    // and URLs as separate extras; the position indexes drTasks, the list this
                    // adapter was last given.
                    DrTaskListBean.TableBean.ValidBean bean = drTasks.get(position);
                    Intent intent=new Intent(context,DrTaskDetailActivity.class);
                    intent.putExtra("taskIntroBean",bean);
                    intent.putExtra("icon",bean.getIcon());
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("score",bean.getScore());
                    intent.putExtra("android_url",bean.getAndroid_url());
                    intent.putExtra("download_url",bean.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            ((TaskListHolder) holder).recyclerView.setAdapter(drAdapter);
            ((TaskListHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // Sits outside the null check, so every bind of this row pushes the current drTasks into
        // the child adapter.
        drAdapter.setDrTasks(drTasks);

    }

    /**
     * Reports an ad click to DRSdk with event type 8 and the bean's cid and adid.
     */
    private void reportDrClick(DrTaskListBean.TableBean.ValidBean bean) {
        DRParams drParams=new DRParams();
        drParams.put("type",8);
        drParams.put("cid",bean.getCid());
        drParams.put("adid",bean.getAdid());
        DRSdk.onAdClicked(drParams, context);
        Log.e(TAG,"点击了点入广告，执行上报");
    }

    /**
     * Asks the server to assign the internal task at position. The code in the parsed reply
     * decides the outcome: 200 opens InternalTaskDetailActivity with the returned detail, 203 and
     * 207 show explanatory toasts, and any other code does nothing. A network failure shows a
     * toast.
     */
    private void grabTask(final int position) {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    grabTask(position);
                }
                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else {

            // Read only after the token check, so a retry after a refresh looks the position up
            // again in the current list.
            final InternalTaskListBean.DataBean bean = internalTasks.get(position);

            HashMap<String, String> params = new HashMap<>();
            params.put("phoneId", AppConfig.phoneId);
            params.put("taskId",bean.getTaskId());
            params.put("access_token",MyApplication.getInstance().getToken());
            Request request =CommonRequest.createPostRequest(ApiUrls.doPanicBuyingUrl, new RequestParams(params));
            DisposeDataListener listener=new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String alert) {
                    // The handler was given InternalDoPanicBuyingBean.class, so responseObj
                    // arrives already parsed into that type.
                    InternalDoPanicBuyingBean result= (InternalDoPanicBuyingBean) responseObj;
                    String code=result.getCode();
                    if(code.equals("200")) {

                        Intent intent = new Intent(context, InternalTaskDetailActivity.class);
                        intent.putExtra("taskDetail", result.getData());
                        intent.putExtra("taskId", bean.getTaskId());
                        intent.putExtra("taskName", bean.getTaskName());
                        intent.putExtra("taskIcon", bean.getLogoUrl());
                        intent.putExtra("type", 0);
                        // Here id comes from the server reply, whereas the running row reads it
                        // from the list bean.
                        intent.putExtra("id", result.getData().getId());
                        intent.putExtra("taskAmount", bean.getAmount());
                        intent.putExtra("startUrl", bean.getGoUrl());
                        //任务标签
                        intent.putExtra("taskTag", bean.getTaskTag());
                        intent.putExtra("taskIncome", bean.getIncome());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Tells the user the grabbed task must be submitted within 60 minutes.
                        Toast.makeText(context, "抢任务成功，请在60分钟内提交", Toast.LENGTH_SHORT).show();
                    }else if(code.equals("203")){
                        Toast.makeText(context, "任务已经被抢光啦", Toast.LENGTH_SHORT).show();
                    }else if(code.equals("207")){
                        Toast.makeText(context, "同一任务只能做一个", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                    Toast.makeText(context, "抢任务失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            };
            CommonOkHttpClient.post(request, new DisposeDataHandler(listener, InternalDoPanicBuyingBean.class));
        }
    }

    private void initRunningView(RecyclerView.ViewHolder holder) {
        if(runningAdapter==null) {
            // A running task opens its detail screen straight away, with no server call, carrying
            // the same extras as a successful grab except taskDetail.
            runningAdapter = new TaskListAdapter(context, runningTasks, TYPE_RUNNING, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InternalTaskListBean.DataBean bean = runningTasks.get(position);
                    Intent intent = new Intent(context, InternalTaskDetailActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("taskId", bean.getTaskId());
                    intent.putExtra("taskName", bean.getTaskName());
                    intent.putExtra("taskIcon", bean.getLogoUrl());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("taskAmount", bean.getAmount());
                    //任务标签
                    intent.putExtra("taskTag", bean.getTaskTag());
                    intent.putExtra("startUrl", bean.getGoUrl());
                    intent.putExtra("taskIncome", bean.getIncome());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            ((TaskListHolder) holder).recyclerView.setAdapter(runningAdapter);
            ((TaskListHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void initReviewView(RecyclerView.ViewHolder holder) {
        if(reviewAdapter==null) {
            // Tasks under review only show a waiting toast when tapped.
            reviewAdapter = new TaskListAdapter(context, reviewTasks, TYPE_REVIEWING, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.showToast("正在审核中，请耐心等候");
                }
            });
            ((TaskListHolder) holder).recyclerView.setAdapter(reviewAdapter);
            ((TaskListHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void initFailedView(RecyclerView.ViewHolder holder) {
        if(failedAdapter==null) {
            // Taps on a record whose isChecked is not 2 show the failure dialog and then post
            // submitCheck; taps on records with isChecked 2 do nothing.
            failedAdapter = new TaskListAdapter(context, failedTasks, TYPE_FAILED, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InternalTaskListBean.DataBean bean = failedTasks.get(position);
                        if (bean.getIsChecked() != 2) {
                            showResultDialog(bean, TYPE_FAILED);
                            submitCheck(bean);
                        }
                }
            });
            ((TaskListHolder) holder).recyclerView.setAdapter(failedAdapter);
            ((TaskListHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void initDoneView(TaskListHolder holder) {
        if(doneAdapter==null) {
            // Same guard as the failed row: the reward dialog and the submitCheck post happen only
            // while isChecked is not 2.
            doneAdapter = new TaskListAdapter(context, doneTasks, TYPE_DONE, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                        InternalTaskListBean.DataBean bean = doneTasks.get(position);
                        if (bean.getIsChecked() != 2) {
                            showResultDialog(bean, TYPE_DONE);
                            submitCheck(bean);
                        }
                }
            });
            holder.recyclerView.setAdapter(doneAdapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }



    /**
     * Builds a dialog from layout_result_dialog. TYPE_DONE fills in the task name and shows the
     * income with a 元 suffix in both award fields. TYPE_FAILED fills in the name and a rejection
     * hint and hides the award line. Any other type leaves the layout's defaults. The confirm view
     * only dismisses the dialog.
     */
    private void showResultDialog(InternalTaskListBean.DataBean task, int type) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        View dialogView = View.inflate(context, R.layout.layout_result_dialog, null);
        // Zero spacing on all four sides, so the custom layout's own padding sets how it looks.
        dialog.setView(dialogView, 0, 0, 0,0);
        TextView tv_name = dialogView.findViewById(R.id.tv_taskname);
        TextView tv_hint = dialogView.findViewById(R.id.tv_hint);
        TextView tv_award = dialogView.findViewById(R.id.tv_award);
        TextView tv_task_award= dialogView.findViewById(R.id.tv_task_award);
        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        if (type==TYPE_DONE){
            tv_name.setText(task.getTaskName());
            tv_hint.setText("恭喜获得奖励");
            tv_award.setText(task.getIncome()+"元");
            tv_task_award.setText(task.getIncome()+"元");

        }else if(type==TYPE_FAILED){
            tv_name.setText(task.getTaskName());
            tv_hint.setText("很遗憾，审核不通过");
            tv_award.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the caller's items instead of keeping the reference, so later changes to the argument
     * show up only after the next call.
     */
    public void setInternalTasks(List<InternalTaskListBean.DataBean> internalTasks){
        this.internalTasks.clear();
        this.internalTasks.addAll(internalTasks);
        if(internalAdapter!=null) internalAdapter.setInternalTasks(this.internalTasks);
    }

    public void setDoneTasks(List<InternalTaskListBean.DataBean> doneTasks) {
        this.doneTasks.clear();
        this.doneTasks.addAll(doneTasks);
        if(doneAdapter!=null) doneAdapter.setInternalTasks(this.doneTasks);
    }

    /**
     * Copies all tasks. Only when typeSpecial is strictly greater than typeNormal (setAdList uses
     * >=), it then drops each task whose process name does not appear in the log buffer text. The
     * loop walks the argument and removes from the copy, so removals do not shift the loop's
     * indexes. Example: with that condition true, tasks A and B, and only A's process name in the
     * buffer, drTasks ends as [A].
     */
    public void setDrTasks(List<DrTaskListBean.TableBean.ValidBean> drTasks) {
        this.drTasks.clear();
        this.drTasks.addAll(drTasks);
        if (AppConfig.typeSpecial>AppConfig.typeNormal){
            for (int i = 0; i < drTasks.size(); i++) {
                if(!MyApplication.getInstance().getLogBuffer().toString().contains(drTasks.get(i).getProcess_name())){
                    this.drTasks.remove(drTasks.get(i));
                }
            }
        }
        if(drAdapter!=null) drAdapter.setDrTasks(this.drTasks);
    }

    public void setReviewTasks(List<InternalTaskListBean.DataBean> reviewTasks) {
        this.reviewTasks.clear();
        this.reviewTasks.addAll(reviewTasks);
        // reviewAdapter receives the caller's list, while this.reviewTasks keeps its own copy;
        // right after this call both hold the same items.
        if(reviewAdapter!=null) reviewAdapter.setInternalTasks(reviewTasks);
    }

    public void setFailedTasks(List<InternalTaskListBean.DataBean> failedTasks) {
        this.failedTasks.clear();
        this.failedTasks.addAll(failedTasks);
        // failedAdapter receives the caller's list, while click lookups read this.failedTasks;
        // right after this call both hold the same items.
        if(failedAdapter!=null) failedAdapter.setInternalTasks(failedTasks);
    }

    public void setRunningTasks(List<InternalTaskListBean.DataBean> runningTasks) {
        this.runningTasks.clear();
        this.runningTasks.addAll(runningTasks);
        // runningAdapter receives the caller's list, while click lookups read this.runningTasks;
        // right after this call both hold the same items.
        if(runningAdapter!=null) runningAdapter.setInternalTasks(runningTasks);
        Log.e("TasksFragment","刷新正在进行的任务");
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type=-1;
        switch (position) {
            case 0:
                type=TYPE_RUNNING;
                break;
            case 1:
                type=TYPE_INTERNAL;
                break;
            case 2:
                type=TYPE_DR;
                break;
            case 3:
                type=TYPE_REVIEWING;
                break;
            case 4:
                type=TYPE_FAILED;
                break;
            case 5:
                type=TYPE_DONE;
                break;
        }
        Log.e(TAG,"类型："+type);
        return type;
    }

    /**
     * Holder for a single task card, looking up its title, payout, icon and card views by id.
     */
    class TaskHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        private final TextView payoutView;
        private final ImageView iconView;
        private final CardView cardView;

        public TaskHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_tasks_title);
            payoutView = (TextView)itemView.findViewById(R.id.tv_payout);
            iconView = (ImageView)itemView.findViewById(R.id.iv_tasks_icon);
            cardView = (CardView)itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Looks up rv_ongoing, the same nested list view that TaskListHolder uses.
     */
    class OngoingListHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public OngoingListHolder(View itemView) {
            super(itemView);
            recyclerView=(RecyclerView) itemView.findViewById(R.id.rv_ongoing);
        }
    }

    /**
     * Holder for one wall row; its rv_ongoing RecyclerView hosts that row's child adapter.
     */
    class TaskListHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public TaskListHolder(View itemView) {
            super(itemView);
            recyclerView=(RecyclerView) itemView.findViewById(R.id.rv_ongoing);
        }
    }

}
