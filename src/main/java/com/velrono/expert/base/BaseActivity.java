package com.velrono.expert.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velrono.expert.MyApplication;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds the views, joins the app's screen stack, then runs initViews, initData
 * and the initView hook, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Views are bound before the hooks below, so those hooks can use the bound fields.
        ButterKnife.bind(this);
        // The screen joins the stack before init, so even one that finishes inside initData has
        // been added.
        MyApplication.getInstance().addActivity(this);
        initViews();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // The screen leaves the stack before super.onDestroy runs.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public void initViews() {
    }

    public abstract void initData();

    /** Runs after initData, for screens that set up their views from what initData read. */
    public void initView() {
    }
}
