package com.velrono.expert.module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.module.Setting.view.SettingFragment;
import com.velrono.expert.module.payouts.view.PayoutsDetailActivity;
import com.velrono.expert.module.share.view.ShareFragment;
import com.velrono.expert.module.tasks.view.TasksFragment;

/**
 * Main screen: the tasks, share and settings tabs, and the way to withdrawals in the title bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 is tasks, 1 share and 2 settings, matching tabs; selectTab walks both arrays with
     * the same index.
     */
    private final Fragment[] fragments = new Fragment[3];
    private final TextView[] tabs = new TextView[3];
    private TextView mTvTitle;
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) is not skipped.
     */
    private int current = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        mTvTitle = findViewById(R.id.tv_main_title);
        tabs[0] = findViewById(R.id.tv_tab_tasks);
        tabs[1] = findViewById(R.id.tv_tab_share);
        tabs[2] = findViewById(R.id.tv_tab_setting);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tv_payouts).setOnClickListener(this);
    }

    @Override
    public void initData() {
        fragments[0] = new TasksFragment();
        fragments[1] = new ShareFragment();
        fragments[2] = new SettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three are added once and then only shown or hidden, so switching tabs keeps each
        // fragment instead of recreating it.
        for (Fragment fragment : fragments) {
            transaction.add(R.id.fl_content, fragment).hide(fragment);
        }
        // Committed now so the fragments are attached before selectTab shows one in a second
        // transaction.
        transaction.commitNow();
        selectTab(0);
    }

    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.black));
        }
        transaction.commitNow();
        // The title follows the chosen tab's label.
        mTvTitle.setText(tabs[index].getText());
        current = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_tasks:
                selectTab(0);
                break;
            case R.id.tv_tab_share:
                selectTab(1);
                break;
            case R.id.tv_tab_setting:
                selectTab(2);
                break;
            case R.id.tv_payouts:
                startActivity(new Intent(this, PayoutsDetailActivity.class));
                break;
            default:
                break;
        }
    }
}
