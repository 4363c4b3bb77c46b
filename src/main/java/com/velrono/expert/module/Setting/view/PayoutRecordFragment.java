/*
 * Shows the user's withdrawal history in a pull-to-refresh list with an empty-state message.
 * initViews starts the first load and attaches a RecordAdapter in payout mode, and initData wires
 * the swipe gesture and shows the empty text. loadData refreshes an expired token and retries;
 * with a valid token it requests the withdrawal history with the phone id and token. The parsed
 * PayoutRecordBean is passed to the adapter. Callbacks bail out when mSrl is null, which happens
 * once onDestroyView has unbound the views.
 */
package com.velrono.expert.module.Setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseFragment;
import com.velrono.expert.listener.OnStateListener;
import com.velrono.expert.model.databean.PayoutRecordBean;
import com.velrono.expert.module.Setting.adapter.RecordAdapter;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.ApiUrls;
import com.velrono.expert.util.AppUtils;
import com.zionstudio.videoapp.okhttp.CommonOkHttpClient;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataHandler;
import com.zionstudio.videoapp.okhttp.listener.DisposeDataListener;
import com.zionstudio.videoapp.okhttp.request.CommonRequest;
import com.zionstudio.videoapp.okhttp.request.RequestParams;

import java.util.HashMap;

import okhttp3.Request;

public class PayoutRecordFragment extends BaseFragment {
    private static final String TAG="PayoutRecordFragment";
    @BindView(R.id.rv_account_detail)
    RecyclerView mRvAccountDetail;
    private RecordAdapter adapter;
    Unbinder unbinder;
    @BindView(R.id.srl)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.tv)
    TextView mTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_detail;
    }

    @Override
    public void initViews() {
        // The request is sent before the adapter is created and attached, so the adapter must
        // exist by the time a response is delivered to onSuccess.
        loadData();
        adapter=new RecordAdapter(getContext(),RecordAdapter.TYPE_PAYOUT);
        mRvAccountDetail.setAdapter(adapter);
        mRvAccountDetail.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * When the token has expired, the request is deferred: the refresh's onStart re-enters here
     * and re-checks the token before querying.
     */
    private void loadData() {
        // Token expired: refresh it first, then load again
        if (MyApplication.getInstance().isTokenExpired()) {
            AppUtils.refreshAuthToken(new OnStateListener() {
                @Override
                public void onStart() {
                    loadData();
                }

                @Override
                public void onStop() {
                    AppUtils.showToast("认证出错,请检查网络配置");
                    // This path stops the spinner too when authentication fails, guarded in case
                    // the view has already been unbound.
                    if(mSrl!=null) mSrl.setRefreshing(false);
                }
            });
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneId", AppConfig.phoneId);
            params.put("access_token",MyApplication.getInstance().getToken());
            // The request targets the withdrawal-history endpoint and carries the phone id and
            // access token as its parameters.
            Request request = CommonRequest.createGetRequest(ApiUrls.queryWithdrawHisUrl, new RequestParams(params));
            DisposeDataListener dataListener=new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj, String msg) {
                    if(mSrl==null) return; // 界面已离开，视图已解绑
                    Log.e(TAG,"获取提现记录成功："+responseObj.toString());
                    // The response is expected to be a PayoutRecordBean because that class was
                    // handed to the DisposeDataHandler below.
                    PayoutRecordBean responseObject=(PayoutRecordBean)responseObj;
                    adapter.setPayoutData(responseObject.getData());
                    mSrl.setRefreshing(false);
                    // Only a non-empty list hides the empty text. This callback never makes the
                    // text visible again.
                    if(responseObject.getData().size()!=0){
                        mTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    if(mSrl==null) return;
                    Log.e(TAG,"获取提现记录失败");
                    mSrl.setRefreshing(false);
                }
            };
            CommonOkHttpClient.get(request,new DisposeDataHandler(dataListener, PayoutRecordBean.class));
        }

    }

    @Override
    public void initData() {
        // Each swipe-down calls loadData. The spinner stops in whichever callback ends that
        // attempt: success, failure, or failed token refresh.
        mSrl.setColorSchemeColors(getContext().getResources().getColor(R.color.colorPrimary));
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The empty message is visible until a load returns at least one withdrawal record.
        mTv.setVisibility(View.VISIBLE);
        mTv.setText("暂时还没有兑换记录哦");
    }

    @Override
    public void refresh() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is saved so the view fields can be cleared when the view is destroyed.
        unbinder= ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three view fields, and the in-flight request callbacks rely on that
        // to skip UI updates.
        unbinder.unbind();

    }
}
