/*
 * Screen that only supplies activity_award_remind as its layout; its view and data setup hooks do
 * nothing.
 */
package com.velrono.expert.module;

import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;

public class AwardRemindActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_award_remind;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
