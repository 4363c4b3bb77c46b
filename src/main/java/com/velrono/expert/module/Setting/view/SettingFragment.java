/*
 * Shows the settings menu as a list of five fixed labels and opens a screen for whichever row is
 * tapped. initViews fills the label list, and initData builds the adapter over that same list. The
 * adapter's click handler maps each row position to a destination, so the label order and the
 * switch cases must stay aligned. Positions 1 and 2 launch a web view activity by class name with
 * a URL extra, and the other rows start activities directly.
 */
package com.velrono.expert.module.Setting.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseFragment;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.module.Setting.adapter.SettingAdapter;
import com.velrono.expert.util.ActivityLauncher;
import com.velrono.expert.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    private final String TAG="SettingFragment";

    @BindView(R.id.rv_setting)
    RecyclerView mRvSetting;
    private SettingAdapter adapter;
    /**
     * The list is filled by initViews and read by position from both the adapter and the click
     * handler.
     */
    private List<String> items = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initData() {
        adapter = new SettingAdapter(MyApplication.getAppContext(), items, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG,"点击了："+items.get(position));
                // Any position outside 0 to 4 falls through with no action.
                switch (position) {
                    case 0:
                        getContext().startActivity(new Intent(getContext(), AccountDetailActivity.class));
                        break;
                    case 1:
                        // The web view activity is named as a string, and the "URL" extra carries
                        // the value returned by getAppSecret.
                        ActivityLauncher.startActivityWithString(getContext(), "com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity", "URL",
                                MyApplication.getInstance().getAppSecret());
                        break;
                    case 2:
                        // The URL is built by appending the app key to ApiUrls.cfdbUrl.
                        ActivityLauncher.startActivityWithString(getContext(), "com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity", "URL",
                                ApiUrls.cfdbUrl+MyApplication.getInstance().getAppKey());
                        break;
                    case 3:
                        getContext().startActivity(new Intent(getContext(), ContactActivity.class));
                        break;
                    case 4:
                        getContext().startActivity(new Intent(getContext(), AboutActivity.class));
                        break;
                }
            }
        });
        mRvSetting.setAdapter(adapter);
        mRvSetting.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void initViews() {
        // Each call appends five labels, and their index order must match the positions handled in
        // initData's switch.
        items.add("账户明细");
        items.add("如何赚钱");
        items.add("常见问题");
        items.add("联系客服");
        items.add("关于新版");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
