/*
 * Screen with a title bar and one tab per string in a resource array. Each tab is a ViewPager page
 * holding a ReportChartFragment. Setup first sets the title, then builds one fragment per title
 * and gives each a report path chosen by its position. An adapter over those lists feeds the
 * pager, and the TabLayout is linked to the pager last so it reads the tab labels from the
 * adapter. The back icon closes the screen.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.fragment.report.ReportChartFragment;

import java.util.ArrayList;

public class HistoryReportActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.report_tab)
    TabLayout reportTab;
    @BindView(R.id.report_pager)
    ViewPager reportPager;

    private String[] mTitles;
    private ArrayList<Fragment> fragments;

    @Override
    public int getContentViewId() {
        return R.layout.activity_history_report;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // initData needs the bound views, so it runs after initView.
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(R.string.history_report_title);
    }

    /**
     * Builds the fragments up front, one per title. The adapter hands out these same instances and
     * never creates new ones.
     */
    private void initData() {
        mTitles = getResources().getStringArray(R.array.history_report);
        fragments = new ArrayList<>();
        // Positions 0 to 5 each get their own report path, for example position 5 gets
        // "tracker/step". A title past index 5 still gets a fragment, but no path is set on it.
        for (int i = 0; i < mTitles.length; i++) {
            ReportChartFragment logsFragment = new ReportChartFragment();
            if (i == 0) {
                logsFragment.setReportUrl("logs");
            } else if (i == 1) {
                logsFragment.setReportUrl("activeIndex");
            } else if (i == 2) {
                logsFragment.setReportUrl("coverage");
            } else if (i == 3) {
                logsFragment.setReportUrl("goals");
            } else if (i == 4) {
                logsFragment.setReportUrl("duration");
            } else if (i == 5) {
                logsFragment.setReportUrl("tracker/step");
            }
            fragments.add(logsFragment);
        }
        reportPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The position is always below mTitles.length, so the modulo returns it unchanged.
                // For example, 2 % 6 gives 2.
                return mTitles[position % mTitles.length];
            }


            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The fragments list holds one entry per title, so this count matches its size and
                // getItem stays in range.
                return mTitles.length;
            }
        });
        // Runs after setAdapter so the tabs are built from the adapter's count and page titles.
        reportTab.setupWithViewPager(reportPager);
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }

    /**
     * Passes the result straight to the superclass and adds nothing of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
