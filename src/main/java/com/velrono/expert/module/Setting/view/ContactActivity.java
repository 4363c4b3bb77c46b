/*
 * Feedback form that checks the typed text and posts it to the feedback endpoint together with the
 * phone id and access token. A request is sent only if the last successful submission was long
 * enough ago. Otherwise the screen reports success and closes without contacting the server. An
 * expired token is refreshed first, and the submission is retried from the refresh callback.
 */
package com.velrono.expert.module.Setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.AppUtils;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.util.HashMap;

import okhttp3.Request;

public class ContactActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_content)
    EditText mEtContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                MyApplication.getInstance().finishTopActivity();
                break;
            case R.id.tv_commit:
                // Empty input shows a toast and keeps the screen open; the break skips the time
                // check.
                if (TextUtils.isEmpty(mEtContent.getText().toString())) {
                    AppUtils.showToast("输入的内容为空");
                    break;
                }
                // 距上次提交超过30分钟才重新提交
                if (System.currentTimeMillis() - AppConfig.lastFeedbackTime > 1800000) {
                    submitFeedback();
                } else {
                    // This branch sends nothing and leaves lastFeedbackTime unchanged, so the
                    // window still counts from the last real submission.
                    AppUtils.showToast("反馈提交成功");
                    MyApplication.getInstance().finishTopActivity();
                }
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        // When the token has expired, the refresh listener's onStart re-enters this method, which
        // checks the token again before posting. onStop only reports an authentication error, and
        // nothing is sent.
        if (MyApplication.getInstance().isTokenExpired()) {
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    submitFeedback();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
        } else {
            // The field is read at send time, so a retry after a token refresh posts the current
            // text.
            String content = mEtContent.getText().toString();
            HashMap<String, String> map = new HashMap<>();
            map.put("phoneId", AppConfig.phoneId);
            map.put("access_token", MyApplication.getInstance().getToken());
            map.put("info", content);
            Request okhttpRequest = CommonRequest.createPostRequest(ApiUrls.doFeedbackUrl, new RequestParams(map));
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String eMessage) {
                    Log.i("Feed", responseObj.toString());
                    AppUtils.showToast("反馈提交成功");
                    // Only a successful response moves lastFeedbackTime forward; a failure keeps
                    // the screen open so the user can try again.
                    AppConfig.lastFeedbackTime = System.currentTimeMillis();
                    MyApplication.getInstance().finishTopActivity();
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.i("Feed", reasonObj.toString());
                    AppUtils.showToast("反馈提交失败，请检查网络设置");
                }
            };
            CommonOkHttpClient.post(okhttpRequest, new DisposeDataHandler(listener));
        }

    }
}
