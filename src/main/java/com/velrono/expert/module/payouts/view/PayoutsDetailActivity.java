package com.velrono.expert.module.payouts.view;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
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

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 提现: intent extra "type" 1 话费充值, 2 支付宝 (默认), 3 微信.
 */
public class PayoutsDetailActivity extends BaseActivity {
    private static final String TAG = "PayoutsDetailActivity";
    /**
     * Selectable amounts. selectedIndex points into this array and the chosen value is sent as
     * "amount". Its length also sets the grid's column count.
     */
    private static final int[] LIMITS = {10, 20, 50, 100};

    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.rv_limit)
    RecyclerView mRvLimit;
    @BindView(R.id.tv_phone_title)
    TextView mTvPhoneTitle;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.ll_phone)
    LinearLayout mLlPhone;
    @BindView(R.id.tv_account_title)
    TextView mTvAccountTitle;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.ll_account)
    LinearLayout mLlAccount;
    @BindView(R.id.tv_name_title)
    TextView mTvNameTitle;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.ll_name)
    LinearLayout mLlName;
    @BindView(R.id.rl_payoutsdetail_head)
    RelativeLayout mRlPayoutsdetailHead;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.iv_back_payoutsdetail)
    ImageView mIvBackPayoutsdetail;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    private int type;
    /**
     * -1 until an amount is tapped. The commit check blocks submission while it is negative, so
     * doWithdraw never indexes LIMITS with -1.
     */
    private int selectedIndex = -1;
    private LimitAdapter limitAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payouts_detail;
    }

    @Override
    public void initViews() {
        limitAdapter = new LimitAdapter();
        mRvLimit.setLayoutManager(new GridLayoutManager(this, LIMITS.length));
        mRvLimit.setAdapter(limitAdapter);
    }

    @Override
    public void initData() {
        // A missing extra means 2. Any value other than 1 or 3 is turned into 2 below, so type is
        // always 1, 2 or 3 from here on.
        type = getIntent().getIntExtra("type", 2);
        if (type == 1) {
            mTvHeadTitle.setText("话费充值");
            mLlAccount.setVisibility(View.GONE);
            mLlName.setVisibility(View.GONE);
            mTvHint.setText("充值金额将充入所填手机号");
        } else {
            if (type != 3) {
                type = 2;
            }
            mTvHeadTitle.setText(type == 3 ? "微信提现" : "支付宝提现");
            mTvAccountTitle.setText(type == 3 ? "微信账号" : "支付宝账号");
            mLlPhone.setVisibility(View.GONE);
            mTvHint.setText("请填写与账号一致的真实姓名");
        }
        loadBalance();
    }

    private void loadBalance() {
        // An expired token is refreshed first; onStart calls this method again, and the request is
        // sent on that pass.
        if (MyApplication.getInstance().isTokenExpired()) {
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    loadBalance();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneId", AppConfig.phoneId);
        params.put("access_token", MyApplication.getInstance().getToken());
        Request request = CommonRequest.createGetRequest(ApiUrls.queryOwnInfoUrl, new RequestParams(params));
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj, String responseString) {
                Reply reply = (Reply) responseObj;
                if (reply.code == 200 && reply.data != null) {
                    // Shown only for code 200 with data; otherwise the old text stays. A balance
                    // of 12.5 shows as "12.50元".
                    mTvBalance.setText(new DecimalFormat("0.00").format(reply.data.balance) + "元");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e(TAG, "获取余额失败");
            }
        };
        CommonOkHttpClient.get(request, new DisposeDataHandler(listener, Reply.class));
    }

    @OnClick({R.id.iv_back_payoutsdetail, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_payoutsdetail:
                MyApplication.getInstance().finishTopActivity();
                break;
            case R.id.btn_commit:
                // Checks run in order: phone for type 1, then account and name for 2 and 3, then
                // an amount. The first failure shows its toast and nothing is sent.
                if (type == 1 && TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    AppUtils.showToast("请输入手机号");
                } else if (type != 1 && TextUtils.isEmpty(mEtAccount.getText().toString().trim())) {
                    AppUtils.showToast("请输入账号");
                } else if (type != 1 && TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                    AppUtils.showToast("请输入姓名");
                } else if (selectedIndex < 0) {
                    AppUtils.showToast("请选择提现金额");
                } else {
                    doWithdraw();
                }
                break;
            default:
                break;
        }
    }

    private void doWithdraw() {
        // Same refresh-then-retry pattern as loadBalance; the form values are read after the
        // retry, not before.
        if (MyApplication.getInstance().isTokenExpired()) {
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    doWithdraw();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                }
            });
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneId", AppConfig.phoneId);
        params.put("access_token", MyApplication.getInstance().getToken());
        params.put("type", String.valueOf(type));
        // For example, selectedIndex 2 sends amount "50".
        params.put("amount", String.valueOf(LIMITS[selectedIndex]));
        // Fields that don't apply to the type are sent as empty strings, so phone, account and
        // name are always present.
        params.put("phone", type == 1 ? mEtPhone.getText().toString().trim() : "");
        params.put("account", type == 1 ? "" : mEtAccount.getText().toString().trim());
        params.put("name", type == 1 ? "" : mEtName.getText().toString().trim());
        Request request = CommonRequest.createPostRequest(ApiUrls.doWithdrawUrl, new RequestParams(params));
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj, String responseString) {
                Reply reply = (Reply) responseObj;
                // The server message is shown whatever the code; only 200 closes the screen.
                AppUtils.showToast(reply.msg);
                if (reply.code == 200) {
                    MyApplication.getInstance().finishTopActivity();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e(TAG, "提现失败：" + reasonObj);
                AppUtils.showToast("提现失败，请检查网络配置");
            }
        };
        CommonOkHttpClient.post(request, new DisposeDataHandler(listener, Reply.class));
    }

    /**
     * queryOwnInfo / doWithdraw 的返回: {"code":200,"msg":"...","data":{"balance":12.5}}
     */
    public static class Reply {
        /**
         * An int here, unlike SmsBean's String code.
         */
        int code;
        String msg;
        /**
         * Null-checked in loadBalance; doWithdraw reads only code and msg.
         */
        Data data;

        public static class Data {
            double balance;
        }
    }

    static class LimitHolder extends RecyclerView.ViewHolder {
        TextView limitText;

        LimitHolder(View itemView) {
            super(itemView);
            limitText = itemView.findViewById(R.id.tv_limit);
        }
    }

    /**
     * An inner class, so it can read and set the activity's selectedIndex.
     */
    class LimitAdapter extends RecyclerView.Adapter<LimitHolder> {
        @Override
        public LimitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LimitHolder(LayoutInflater.from(PayoutsDetailActivity.this).inflate(R.layout.item_payout_limit, parent, false));
        }

        @Override
        public void onBindViewHolder(LimitHolder holder, final int position) {
            holder.limitText.setText(LIMITS[position] + "元");
            boolean selected = position == selectedIndex;
            holder.limitText.setBackgroundColor(selected ? 0xFFE53935 : 0xFFEEEEEE);
            holder.limitText.setTextColor(selected ? Color.WHITE : 0xFF333333);
            holder.limitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds every chip so the previously selected one loses its highlight.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return LIMITS.length;
        }
    }
}
