/*
 * Two-tab screen that keeps a tab strip (MagicIndicator) and a ViewPager in step. initViews fills
 * parallel lists of tab titles and fragments. initData builds the tab navigator from the titles
 * and a pager adapter from the fragments. Tapping a title moves the pager, and the pager's scroll
 * and selection events are forwarded to the indicator, which is how the strip follows both swipes
 * and taps. The back button closes the top activity through the application object.
 */
package com.velrono.expert.module.Setting.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class AccountDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * tabTitles and fragments are index-aligned: title 0 goes with IncomeRecordFragment and title
     * 1 with PayoutRecordFragment, so a new tab must be added to both lists at the same position.
     */
    private List<String> tabTitles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    @Override
    public void initViews() {
        // Both lists are appended to here, and initData relies on them being filled already,
        // because both adapters read their sizes and entries from them.
        tabTitles.add("收益统计");
        tabTitles.add("兑换记录");
        fragments.add(new IncomeRecordFragment());
        fragments.add(new PayoutRecordFragment());
    }

    @Override
    public void initData() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is grey with black as its clip colour. Clicking a title selects the
                // page at the same index, and the pager listener then reports that change back to
                // the indicator.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(tabTitles.get(index));
                clipPagerTitleView.setTextColor(context.getResources().getColor(R.color.task_detail_grey));
                clipPagerTitleView.setClipColor(context.getResources().getColor(R.color.black));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Wrap-content mode sizes the underline to the title text; the line uses the
                // primary colour on a white background.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setBackgroundColor(context.getResources().getColor(R.color.white));
                indicator.setColors(context.getResources().getColor(R.color.colorPrimary));
                return indicator;
            }
        });
        // Adjust mode spreads the titles across the navigator's full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        mMagicIndicator.setNavigator(commonNavigator);
        FragmentManager fm = getSupportFragmentManager();
        // The adapter hands out the fragment instances already built in the list rather than
        // creating one for each position.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mViewPager.setAdapter(adapter);
        // Forwarding all three pager callbacks is the only path that updates the indicator, for
        // swipes and title taps alike.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mMagicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mMagicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Starts on the first tab, the one paired with IncomeRecordFragment.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills mIvBack, mMagicIndicator and mViewPager through
        // AccountDetailActivity_ViewBinding; initData uses the last two.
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
