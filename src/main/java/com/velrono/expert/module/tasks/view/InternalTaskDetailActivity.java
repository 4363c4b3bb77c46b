/*
 * Shows one task's detail screen and lets the user start the task, fill its form fields,
 * optionally confirm a phone number with an SMS code and attach images, then send everything for
 * review. The Intent's type code decides the source of the task detail: the Intent itself for 1, a
 * GET request for 0, 4 and 6. It also picks the hint text and whether a one-hour countdown runs
 * that abandons the task when it ends. Submission runs through submitAudit's checks, a
 * confirmation dialog and optional parallel uploads, whose completions are counted on the
 * main-thread Handler, and ends in commitTask. Each network call first checks the auth token, and
 * after a refresh it calls itself again.
 */
package com.velrono.expert.module.tasks.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bumptech.glide.Glide;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.listener.TaskCallback;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.util.FileUtils;
import com.velrono.expert.util.ActivityLauncher;
import com.velrono.expert.util.PhoneUtils;
import com.velrono.expert.util.QiniuUploader;
import com.velrono.expert.util.AppUtils;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.model.databean.AbandonTaskBean;
import com.velrono.expert.model.databean.CommitTaskBean;
import com.velrono.expert.model.databean.InternalDoPanicBuyingBean;
import com.velrono.expert.model.databean.InternalTaskDetailBean;
import com.velrono.expert.model.databean.SmsBean;
import com.velrono.expert.module.tasks.adapter.FieldsAdapter;
import com.velrono.expert.module.tasks.adapter.ImageListAdapter;
import com.velrono.expert.module.tasks.adapter.StepImageAdapter;
import com.velrono.expert.widget.view.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.io.File;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Keeps all task state in fields shared by the lifecycle callbacks, the click handler, the network
 * callbacks and the inner countdown timer class.
 */
public class InternalTaskDetailActivity extends BaseActivity {
    private static final String TAG = "InternalDetailActivity";
    //短信已发送
    private static final int MSG_SMS_SENT = 0;
    //图片上传成功
    private static final int MSG_IMAGE_UPLOADED = 1;
    //图片上传失败
    private static final int MSG_UPLOAD_FAILED = 2;
    //验证码错误
    private static final int MSG_CODE_WRONG = 3;
    //验证码已验证
    private static final int MSG_CODE_VERIFIED = 4;
    //发送失败等情况
    private static final int MSG_ERROR_FINISH = -1;
    /**
     * Views filled in by ButterKnife.bind in onCreate; they are null until that call has run.
     */
    @BindView(R.id.iv_back_task_detail)
    ImageView mIvBackTaskDetail;
    @BindView(R.id.tv_payout)
    TextView mTvPayout;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.rl_task_detail)
    RelativeLayout mRlTaskDetail;
    @BindView(R.id.rl_task_detal)
    RelativeLayout mRlTaskDetal;
    @BindView(R.id.iv_tasks_icon)
    ImageView mIvTasksIcon;
    @BindView(R.id.tv_tasktag)
    TextView mTvTasktag;
    @BindView(R.id.tv_tasks_title)
    TextView mTvTasksTitle;
    @BindView(R.id.tv_detail_desc)
    TextView mTvDetailDesc;
    @BindView(R.id.tv_guide)
    TextView mTvGuide;
    @BindView(R.id.iv_guide)
    ImageView mIvGuide;
    @BindView(R.id.rv_guide)
    RecyclerView mRvGuide;
    @BindView(R.id.tv_hint_starttask)
    TextView mTvHintStarttask;
    @BindView(R.id.btn_starttask)
    Button mBtnStarttask;
    @BindView(R.id.rv_fields)
    RecyclerView mRvFields;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.ll_code)
    LinearLayout mLlCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.ll_upload)
    LinearLayout mLlUpload;
    @BindView(R.id.rv_image)
    RecyclerView mRvImage;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_countdown)
    TextView mTvCountdown;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;

    /**
     * Task state code read from the Intent, -1 when absent. 0 shows the in-progress hint and
     * guards leaving with an abandon dialog. 1 means the detail arrives in the Intent. 4, 5 and 6
     * show the under-review, completed and not-approved hints and do not start the countdown.
     */
    private int type;
    /**
     * Sent as "taskId" by both the detail query and the abandon request.
     */
    private String taskId;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 任务图标
     */
    private String taskIcon;
    /**
     * Sent as "id" by commitTask. It is a separate extra from taskId.
     */
    private String id;
    /**
     * 任务标签
     */
    private String taskTag;

    /**
     * Opened with ACTION_VIEW when the start button is pressed.
     */
    private String startUrl;

    /**
     * Shown as the remaining number of shares; 0 when the extra is missing.
     */
    private int taskAmount;

    /**
     * Shown with a leading "+" and a yuan suffix; kept as text, so it is displayed exactly as
     * passed.
     */
    private String taskIncome;

    /**
     * Null until initViews reads it from the Intent (type 1) or loadTaskDetail receives it;
     * refreshTaskView skips the detail views while it is null.
     */
    InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean taskDetail;
    /**
     * One entry per '#'-separated part of getStepUrl, e.g. "a#b#c" gives three guide items; a
     * clicked guide item's position indexes this array directly.
     */
    private String[] stepUrls;
    private FieldsAdapter fieldAdapter;
    /**
     * Parsed from the JSON string in taskDetail.getFields(); FieldsAdapter is given this same list
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean> fields = new ArrayList<>();
    /**
     * Reused on every commit attempt; each key is overwritten, so retries send fresh values.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * True when any field is named "mobile"; it shows the code row and makes submitAudit demand a
     * verification code.
     */
    private boolean hasMobileField = false;
    /**
     * Passed to SMSSDK.unregisterEventHandler in onDestroy.
     */
    private EventHandler eventHandler;
    private TaskCountDownTimer taskTimer;
    private TaskCountDownTimer codeTimer;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, the one-hour limit for finishing a started task.
     */
    private final int TASK_TIMEOUT_MS = 60 * 60 * 1000;
    /**
     * 60,000 ms before the get-code button can be pressed again; submitAudit accepts a code for
     * ten times this, 600,000 ms.
     */
    private final int CODE_TIMEOUT_MS = 60 * 1000;
    //已验证手机验证码
    private boolean codeVerified = false;
    //已发送验证码
    private boolean codeSent = false;
    /**
     * Set only when the server accepts an SMS. While it is still 0, the elapsed time in
     * submitAudit is the whole epoch time, so the code is reported as timed out before smsCode is
     * ever compared.
     */
    private long smsSendTime;
    /**
     * The four-digit code last accepted by the server, kept for comparison with what the user
     * types.
     */
    private String smsCode;
    /**
     * Number of successful uploads in the current round; only the Handler increments it, so it
     * changes on the main thread.
     */
    private int uploadedCount = 0;
    private boolean uploadDone = false;
    /**
     * Read by every upload's cancellation signal. The first failure sets it so the uploads still
     * running stop, and uploadImages clears it before a new round.
     */
    private boolean uploadCancelled = false;

    /**
     * Created with no Looper while the activity is built on the main thread, so it runs there.
     * Upload and network callbacks send it messages so that counter changes and view updates
     * happen on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Calls onFinish directly to reset the resend countdown early; in resend mode
                // onFinish also cancels the running timer and re-enables the button.
                case MSG_ERROR_FINISH: {
                    if (msg.obj != null) {
                        AppUtils.showToast(msg.obj.toString());
                    }
                    if (codeTimer != null) {
                        codeTimer.onFinish();
                    }
                    break;
                }
                // Keeps the get-code button off; the resend timer's onFinish turns it back on.
                case MSG_SMS_SENT: {
                    AppUtils.showToast("短信已经发送，请注意查收");
                    mTvGetCode.setEnabled(false);
                    mTvGetCode.setClickable(false);
                    codeSent = true;
                    break;
                }
                // Commits only when the success count reaches the number of chosen images; with
                // three images, the third success triggers commitTask. A failed upload never
                // increments the count, so that round never commits.
                case MSG_IMAGE_UPLOADED: {
                    uploadedCount++;
                    if (uploadedCount == imagePaths.size()) {
                        uploadDone = true;
                        commitTask();
                        mBtnCommit.setText("提交信息");
                        mBtnCommit.setEnabled(true);
                        mBtnCommit.setBackgroundResource(R.drawable.btn_red_selector);
                        mBtnCommit.setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                }
                // Marks the round cancelled so the other uploads stop, and re-enables the commit
                // button; a retry starts every upload again from zero.
                case MSG_UPLOAD_FAILED: {
                    AppUtils.showToast(msg.obj.toString());
                    uploadCancelled = true;
                    mBtnCommit.setEnabled(true);
                    mBtnCommit.setText("提交审核");
                    mBtnCommit.setBackgroundResource(R.drawable.btn_red_selector);
                    mBtnCommit.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
                case MSG_CODE_VERIFIED:
                    codeVerified = true;
                    break;
                case MSG_CODE_WRONG:
                    AppUtils.showToast("验证码错误");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Grid adapter whose position 0 is the add tile; the image at adapter position p is
     * imagePaths[p - 1].
     */
    private ImageListAdapter imageAdapter;
    /**
     * Local file paths of the chosen images, in the order they were chosen.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Filled in completion order, which can differ from the order of imagePaths because uploads
     * run in parallel.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Maps "1", "2", … to uploaded URLs for the imagesUrl value sent by commitTask.
     */
    private HashMap<String, String> imagesMap = new HashMap<>();
    /**
     * Form answers keyed as FieldsAdapter reports them, plus "imagesUrl"; checkFieldsFilled and
     * the SMS step look values up by field name.
     */
    private HashMap<String, String> fieldValues = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_internal_task_detail;
    }

    /**
     * Reads the Intent extras, obtains or requests the task detail by type, then creates the task
     * countdown.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        taskId = intent.getStringExtra("taskId");
        taskName = intent.getStringExtra("taskName");
        taskIcon = intent.getStringExtra("taskIcon");
        id = intent.getStringExtra("id");
        taskTag = intent.getStringExtra("taskTag");
        startUrl = intent.getStringExtra("startUrl");
        taskAmount = intent.getIntExtra("taskAmount", 0);
        taskIncome = intent.getStringExtra("taskIncome");
        switch (type) {
            case 0:
            case 4:
            case 6:
                loadTaskDetail();
                break;
            case 1: {
                InternalDoPanicBuyingBean.DataBean data = (InternalDoPanicBuyingBean.DataBean) intent.getSerializableExtra("taskDetail");
                taskDetail = data.getTaskDetailVo();
                stepUrls = taskDetail.getStepUrl().split("#");
                // The TypeToken keeps the element type that generic erasure would otherwise lose,
                // so Gson builds FieldsBean objects rather than maps.
                fields.addAll((List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean>) new Gson().fromJson(taskDetail.getFields(), new TypeToken<List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean>>() {
                }.getType()));
                for (InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean field : fields) {
                    // |= keeps the flag true once any field named "mobile" has been seen.
                    hasMobileField |= field.getName().equals("mobile");
                }
                mLlCode.setVisibility(hasMobileField ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                break;
        }
        //默认一小时倒计时，审核中、已完成、审核不通过的任务不计时
        taskTimer = new TaskCountDownTimer(TASK_TIMEOUT_MS, 1000, TaskCountDownTimer.MODE_TASK_TIMEOUT);
        if (type != 4 && type != 5 && type != 6) {
            taskTimer.start();
        }
    }

    /**
     * Fills the header, greys out the commit button until the task is started, sets the per-type
     * hint and wires both adapters. loadTaskDetail's response calls fieldAdapter.setFields, so
     * this setup must come before that response arrives.
     */
    @Override
    public void initData() {
        mTvTasksTitle.setText(taskName);
        //设置剩余任务份数
        mTvAmount.setText("剩余" + taskAmount + "份");
        //设置标签
        mTvTasktag.setText(taskTag);
        mTvPayout.setText("+" + taskIncome + "元");
        // Commit stays disabled until the start button enables it, and again during uploads.
        mBtnCommit.setEnabled(false);
        mBtnCommit.setTextColor(getResources().getColor(R.color.task_detail_grey));
        mBtnCommit.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        // For type 1 taskDetail is already set and the detail views fill now; for 0, 4 and 6 the
        // loadTaskDetail response calls this again.
        refreshTaskView();
        switch (type) {
            case 0:
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText("任务正在进行中，请尽快完成");
                break;
            case 4:
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText("正在审核中，请耐心等待");
                break;
            case 5:
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText("任务已完成");
                //禁用开始任务和提交
                mBtnStarttask.setEnabled(false);
                mBtnStarttask.setClickable(false);
                mBtnCommit.setEnabled(false);
                mBtnCommit.setClickable(false);
                break;
            case 6:
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText("审核不通过");
                //禁用开始任务和提交
                mBtnStarttask.setEnabled(false);
                mBtnStarttask.setClickable(false);
                mBtnCommit.setEnabled(false);
                mBtnCommit.setClickable(false);
                break;
            default:
                break;
        }
        // Every edit replaces the stored value for its key, so only the latest entry per field is
        // submitted.
        fieldAdapter = new FieldsAdapter(this, fields, new TaskCallback() {
            @Override
            public void onResult(String key, String name, String type, String value) {
                fieldValues.put(key, value);
                Log.e(TAG, key + ":" + value);
            }
        });
        mRvFields.setAdapter(fieldAdapter);
        mRvFields.setLayoutManager(new LinearLayoutManager(this));

        // Tapping the add tile opens the gallery only while fewer images are chosen than
        // getImagesNum allows; with a limit of 3 and three chosen, a toast explains the cap. Any
        // other tile offers removal.
        imageAdapter = new ImageListAdapter(this, imagePaths, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.e(TAG, "点击了图片：" + position);
                if (position == 0) {
                    if (imagePaths.size() < taskDetail.getImagesNum()) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    } else {
                        AppUtils.showToast("该任务图片数量上限为" + taskDetail.getImagesNum() + "张哦");
                    }
                } else {
                    showDeleteImageDialog(position);
                }
            }
        });
        mRvImage.setAdapter(imageAdapter);
        mRvImage.setLayoutManager(new GridLayoutManager(this, 4));
        mRvImage.addItemDecoration(new SpaceItemDecoration(this));
    }

    /**
     * Asks before removing a chosen image; position is an adapter position, so the list index is
     * one less.
     */
    private void showDeleteImageDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定取消选择该图片？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imagePaths.remove(position - 1);
                // Hands the list back to the adapter so the grid redraws without the removed item.
                imageAdapter.setImages(imagePaths);
            }
        });
        builder.setNegativeButton("否", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    //获得图片路径
                    if (data.getData() != null) {
                        // Converts the content Uri into a file path, since the size check and
                        // upload work on files.
                        String imagePath = AppUtils.getFilePathFromUri(this, data.getData());
                        //校验文件大小
                        String fileSize = FileUtils.getFileSizeText(imagePath);
                        if (fileSize.contains("GB")) {
                            AppUtils.showToast("文件不能超过5Mb哦");
                        } else if (fileSize.contains("MB")) {
                            double sizeValue = Double.parseDouble(fileSize.replace("MB", ""));
                            if (sizeValue > 5) {
                                AppUtils.showToast("文件不能超过5Mb哦");
                            } else {
                                imagePaths.add(imagePath);
                                imageAdapter.setImages(imagePaths);
                            }
                        } else {
                            imagePaths.add(imagePath);
                            imageAdapter.setImages(imagePaths);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        uploadCancelled = false;
        uploadDone = false;
        uploadedCount = 0;
        uploadedUrls.clear();
        mBtnCommit.setEnabled(false);
        mBtnCommit.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        mBtnCommit.setTextColor(getResources().getColor(R.color.task_detail_grey));
        for (int i = 0; i < imagePaths.size(); i++) {
            // The index suffix keeps keys distinct when several loop iterations read the same
            // millisecond.
            final String key = AppConfig.phoneId + "_" + taskDetail.getTaskId() + "_" + System.currentTimeMillis() + "_" + i;
            QiniuUploader.upload(new File(imagePaths.get(i)), key, "fanliexpert", 2, new UpCompletionHandler() {
                @Override
                public void complete(String uploadKey, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        // Builds the public URL from the captured key rather than the key passed
                        // to the callback.
                        String imageUrl = AppConfig.imageBaseUrl + key;
                        uploadedUrls.add(imageUrl);
                        handler.sendEmptyMessage(MSG_IMAGE_UPLOADED);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_UPLOAD_FAILED;
                        msg.obj = info.error;
                        handler.sendMessage(msg);
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    mBtnCommit.setText("正在上传第" + (uploadedCount + 1) + "张图");
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && type == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示对话框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("退出该页面将会放弃任务？");
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abandonTask();
                MyApplication.getInstance().finishTopActivity();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 提交任务对话框
     */
    private void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定提交任务进行审核吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //先上传图片
                if (taskDetail.getIsUpload() == 1) {
                    uploadImages();
                } else {
                    commitTask();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 放弃任务
     */
    private void abandonTask() {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    abandonTask();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else{
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("phoneId", AppConfig.phoneId);
            paramMap.put("taskId", taskId);
            paramMap.put("access_token", MyApplication.getInstance().getToken());
            Request request = CommonRequest.createPostRequest(ApiUrls.doAbandonTaskUrl, new RequestParams(paramMap));
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String rawMsg) {
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG, reasonObj.toString());
                }
            };
            CommonOkHttpClient.post(request, new DisposeDataHandler(listener, AbandonTaskBean.class));
        }
    }

    /**
     * Fetches the task detail with a GET and rebuilds taskDetail, stepUrls, fields, the mobile
     * flag and the detail views from it. It uses the same expired-token refresh and retry as
     * abandonTask.
     */
    public void loadTaskDetail() {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    loadTaskDetail();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else{
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("phoneId", AppConfig.phoneId);
            paramMap.put("taskId", taskId);
            paramMap.put("access_token", MyApplication.getInstance().getToken());
            Request request = CommonRequest.createGetRequest(ApiUrls.queryTaskDetailUrl, new RequestParams(paramMap));
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String rawMsg) {
                    Log.e(TAG, "onSuccess");
                    taskDetail = ((InternalTaskDetailBean) responseObj).getData();
                    stepUrls = taskDetail.getStepUrl().split("#");
                    //处理填写字段
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean>>() {
                    }.getType();
                    // Clearing before refilling keeps repeated loads from duplicating fields.
                    fields.clear();
                    fields.addAll((List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean>) gson.fromJson(taskDetail.getFields(), type));
                    fieldAdapter.setFields(fields);
                    //验证码处理
                    hasMobileField = false;
                    for (InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean field : fields) {
                        if (field.getName().equals("mobile")) {
                            hasMobileField = true;
                            break;
                        }
                    }
                    if (hasMobileField) {
                        mLlCode.setVisibility(View.VISIBLE);
                    } else {
                        mLlCode.setVisibility(View.GONE);
                    }
                    refreshTaskView();
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG, "onFailure");
                    AppUtils.showToast("获取任务详情失败，请稍后再试");
                    // Without detail the screen cannot work, so a failed load closes it after the
                    // toast.
                    finish();
                }
            };
            CommonOkHttpClient.get(request, new DisposeDataHandler(listener, InternalTaskDetailBean.class));
        }
    }

    /**
     * 刷新任务界面
     */
    private void refreshTaskView() {
        //设置任务图标
        Glide.with(this).load(taskIcon).into(mIvTasksIcon);
        //加载最新数据
        if (taskDetail != null) {
            // The description is stored as HTML and rendered as styled text.
            mTvDetailDesc.setText(Html.fromHtml(taskDetail.getTaskDesc()));
            // Each guide item opens the share-enabled WebView activity, named by class string,
            // with its own step URL as the "URL" extra.
            StepImageAdapter stepAdapter = new StepImageAdapter(this, stepUrls, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ActivityLauncher.startActivityWithString(InternalTaskDetailActivity.this, "com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity", "URL", stepUrls[position]);
                }
            });
            mRvGuide.setAdapter(stepAdapter);
            mRvGuide.setLayoutManager(new GridLayoutManager(this, 5));
            // Only shows the upload section; nothing here hides it again.
            if (taskDetail.getIsUpload() == 1) {
                mLlUpload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 提交审核信息
     */
    private void commitTask() {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    commitTask();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else{
            requestParams.put("phoneId", AppConfig.phoneId);
            requestParams.put("id", id);
            requestParams.put("access_token", MyApplication.getInstance().getToken());
            //上传的图片地址放入fields
            if (taskDetail.getIsUpload() == 1) {
                // Keys start at "1", so two uploads give {"1": url1, "2": url2}.
                for (int i = 0; i < uploadedUrls.size(); i++) {
                    imagesMap.put("" + (i + 1), uploadedUrls.get(i));
                }
                String imagesMapStr = new Gson().toJson(imagesMap);
                // The image map is serialized and wrapped in brackets, then stored as a string, so
                // it ends up as escaped JSON inside the fields value.
                fieldValues.put("imagesUrl", "[" + imagesMapStr + "]");
            }
            // Wraps the whole answer map in brackets, e.g. [{"name":"A","imagesUrl":"[{...}]"}].
            requestParams.put("fields", "[" + (new Gson().toJson(fieldValues)) + "]");
            RequestParams params = new RequestParams(requestParams);
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String rawMsg) {
                    Log.e(TAG, responseObj.toString());
                    CommitTaskBean bean = (CommitTaskBean) responseObj;
                    if (bean.getCode().equals("200")) {
                        Toast.makeText(InternalTaskDetailActivity.this, "提交审核成功", Toast.LENGTH_SHORT).show();
                        MyApplication.getInstance().finishTopActivity();
                    } else {
                        Toast.makeText(InternalTaskDetailActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Toast.makeText(InternalTaskDetailActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            };
            CommonOkHttpClient.post(CommonRequest.createPostRequest(ApiUrls.doProveUrl, params), new DisposeDataHandler(listener, CommitTaskBean.class));
        }
    }

    /**
     * 打开startUrl
     */
    private void openStartUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(startUrl);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    /**
     * Returns true when there are no fields, since the loop has nothing to check. Returns false
     * when fields exist but nothing has been entered. Otherwise every field name needs a non-empty
     * value: for fields name and mobile with only {name: "A"}, it returns false.
     */
    private boolean checkFieldsFilled() {
        if (!fieldValues.isEmpty() || fields.isEmpty()) {
            boolean checked = true;
            for (InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean field : fields) {
                if (!fieldValues.containsKey(field.getName()) || TextUtils.isEmpty(fieldValues.get(field.getName()))) {
                    checked = false;
                    break;
                }
            }
            return checked;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        taskTimer.cancel();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * Single click handler for the bound views; the switch dispatches on the view id.
     */
    @OnClick({2131624070, 2131624095, 2131624087, 2131624084, 2131624085, 2131624092})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_task_detail:
                // Matches the hardware back key: type 0 asks before abandoning, other types close
                // at once.
                if (type == 0) {
                    showExitDialog();
                } else {
                    MyApplication.getInstance().finishTopActivity();
                }
                break;
            case R.id.iv_guide:
                // Opens the unsplit step URL string, unlike the guide grid, which opens one part
                // each.
                ActivityLauncher.startActivityWithString(this, "com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity", "URL", taskDetail.getStepUrl());
                break;
            case R.id.btn_starttask:
                // Starting the task is what enables the commit button and removes the start hint.
                openStartUrl();
                mBtnCommit.setEnabled(true);
                mBtnCommit.setBackgroundResource(R.drawable.btn_red_selector);
                mBtnCommit.setTextColor(getResources().getColor(R.color.white));
                //隐藏开始任务提示
                mTvHintStarttask.setVisibility(View.GONE);
                break;
            case R.id.tv_get_code:
                //先结束之前的定时器
                if (codeTimer != null) {
                    codeTimer.onFinish();
                }
                String phone = fieldValues.get("mobile");
                // A code is requested only for a non-empty mobile value that PhoneUtils accepts.
                if (!TextUtils.isEmpty(phone) && PhoneUtils.isValidPhone(phone)) {
                    mTvGetCode.setEnabled(false);
                    codeSent = false;
                    // Counts down 60 seconds on the button as mm:ss, starting near 00:59.
                    codeTimer = new TaskCountDownTimer(CODE_TIMEOUT_MS, 1000, TaskCountDownTimer.MODE_CODE_RESEND);
                    codeTimer.start();
                    sendSmsCode();
                } else {
                    AppUtils.showToast("请正确输入手机号");
                }
                break;
            case R.id.btn_commit: {
                //校验并提交审核
                submitAudit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        if(MyApplication.getInstance().isTokenExpired()){
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    sendSmsCode();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        }else{
            // nextInt(9000) gives 0 to 8999, so adding 1000 always yields four digits, 1000 to
            // 9999.
            final String code = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("phoneId", AppConfig.phoneId);
            paramMap.put("access_token", MyApplication.getInstance().getToken());
            paramMap.put("phoneNum", fieldValues.get("mobile"));
            paramMap.put("msgCode", code);
            Request request = CommonRequest.createPostRequest(ApiUrls.doSmsUrl, new RequestParams(paramMap));
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String rawMsg) {
                    SmsBean smsBean = (SmsBean) responseObj;
                    if(smsBean.getCode().equals("200")){
                        // The code and send time are stored only on a "200" reply, so a failed
                        // send leaves the previous code in place.
                        handler.sendEmptyMessage(MSG_SMS_SENT);
                        smsCode = code;
                        smsSendTime = System.currentTimeMillis();
                        Log.i(TAG, "成功发送验证码");
                    }else{
                        Message msg = Message.obtain();
                        msg.obj = smsBean.getMessage();
                        // Shows the server's message and resets the resend countdown through the
                        // Handler.
                        msg.what = MSG_ERROR_FINISH;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG, "发送验证码失败");
                    AppUtils.showToast("验证码发送失败");
                    if (codeTimer != null) {
                        codeTimer.onFinish();
                    }
                }
            };
            CommonOkHttpClient.post(request, new DisposeDataHandler(listener, SmsBean.class));
        }
    }

    /**
     * 提交审核
     */
    private void submitAudit() {
        if (!checkFieldsFilled()) {
            AppUtils.showToast("填写完整信息才能提交审核");
        } else {
            if (hasMobileField) {
                //校验验证码
                String inputCode = mEtCode.getText().toString();
                if (TextUtils.isEmpty(inputCode)) {
                    AppUtils.showToast("请填写验证码");
                    return;
                } else {
                    codeVerified = false;
                    // Accepts a code for 10 × 60,000 = 600,000 ms after it was sent. Setting
                    // smsSendTime to 0 on expiry makes later attempts fail the same way until a
                    // new code is sent.
                    if (System.currentTimeMillis() - smsSendTime >= CODE_TIMEOUT_MS * 10) {
                        AppUtils.showToast("验证码已超时，请重新获取");
                        smsSendTime = 0;
                        return;
                    } else {
                        // Exact string match against the last code sent; a mismatch stops
                        // submission.
                        if (!smsCode.equals(inputCode)) {
                            handler.sendEmptyMessage(MSG_CODE_WRONG);
                            return;
                        } else {
                            handler.sendEmptyMessage(MSG_CODE_VERIFIED);
                        }
                    }
                }
            }
            if (taskDetail.getIsUpload() == 1) {
                // Tasks that need images must have at least one chosen before the dialog appears.
                if (imagePaths.size() == 0) {
                    AppUtils.showToast("该任务需要至少上传一张图片");
                } else {
                    showSubmitDialog();
                }
            } else if (taskDetail.getIsUpload() != 1) {
                showSubmitDialog();
            }
        }
    }

    /**
     * 倒计时
     */
    class TaskCountDownTimer extends CountDownTimer {
        public static final int MODE_TASK_TIMEOUT = 1;
        public static final int MODE_CODE_RESEND = 2;
        private int mode;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TaskCountDownTimer(long millisInFuture, long countDownInterval, int mode) {
            super(millisInFuture, countDownInterval);
            this.mode = mode;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long min = millisUntilFinished / 1000 / 60;
            long sec = (millisUntilFinished - min * 60 * 1000) / 1000;
            String sMin;
            String sSec;
            // Pads single digits with a leading zero so the label always reads mm:ss.
            if (min <= 9) {
                sMin = "0" + String.valueOf(min);
            } else {
                sMin = String.valueOf(min);
            }
            if (sec <= 9) {
                sSec = "0" + String.valueOf(sec);
            } else {
                sSec = String.valueOf(sec);
            }
            switch (mode) {
                case MODE_TASK_TIMEOUT:
                    mTvCountdown.setText("(剩余时间:" + sMin + ":" + sSec + ")");
                    break;
                case MODE_CODE_RESEND:
                    mTvGetCode.setText(sMin + ":" + sSec);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish() {
            switch (mode) {
                case MODE_TASK_TIMEOUT:
                    mTvCountdown.setText("倒计时结束");
                    AppUtils.showToast("任务已到时，尝试放弃本任务");
                    //放弃任务
                    abandonTask();
                    MyApplication.getInstance().finishTopActivity();
                    break;
                case MODE_CODE_RESEND:
                    this.cancel();
                    mTvGetCode.setText("获取验证码");
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }
}
