/*
 * Screen that shows the application's channel id, rendered as HTML, in its text view when that id
 * is non-empty. The back button closes the top activity.
 */
package com.velrono.expert.module.Setting.view;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv)
    TextView mTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // An empty or null channel id leaves the layout's own text in place.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getChannelId())) {
            mTv.setText(Html.fromHtml(MyApplication.getInstance().getChannelId()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate and, through the generated AboutActivity_ViewBinding,
        // fills mTv and wires the back-button click to onClick.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                MyApplication.getInstance().finishTopActivity();
                break;
        }
    }
}
