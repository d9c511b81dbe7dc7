/*
 * Lets the user choose a plan filter from two tabbed pages of PlanActiveFragment, one created with
 * setActive(1) and one with setActive(0), or pick the "all" item to clear the choice. The starting
 * planId and planName come from the launching intent, and every change of planId is pushed to both
 * fragments through notifyData. The back arrow and the back key both end the screen through
 * toFinish, which returns the current id and name as an OK result.
 */
package com.zennotro.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.fragment.report.PlanActiveFragment;
import com.zennotro.utils.StrUtil;

import java.util.ArrayList;

public class SelectPlanActivity extends BaseActivity {


    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.all_tv)
    CheckedTextView allTv;
    @BindView(R.id.select_tab)
    TabLayout selectTab;
    @BindView(R.id.select_pager)
    ViewPager selectPager;

    /**
     * An empty planId means no single plan is chosen; the "all" item is checked in that state.
     */
    private String planId = "";
    private String planName;

    private ArrayList<PlanActiveFragment> fragments;
    private String[] mTitles;

    @Override
    public int getContentViewId() {
        return R.layout.activity_select_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(R.string.select_plan_title);
    }

    private void initData() {
        // Replaces the empty default with whatever the caller passed, so the initial selection is
        // the caller's.
        planId = getIntent().getStringExtra("planId");
        planName = getIntent().getStringExtra("planName");

        mTitles = new String[]{getResources().getString(R.string.select_plan_active),
                getResources().getString(R.string.select_plan_inactive)};
        fragments = new ArrayList<>();
        // Index 0 gets active 1 and index 1 gets active 0, matching the title order active then
        // inactive; both pages start with the same planId.
        for (int i = 0; i < mTitles.length; i++) {
            PlanActiveFragment activeFragment = new PlanActiveFragment();
            if (i == 0) {
                activeFragment.setActive(1);
            }else if (i == 1) {
                activeFragment.setActive(0);
            }
            activeFragment.setPlanId(planId);
            fragments.add(activeFragment);
        }
        selectPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside the two titles; for example position 3 would
                // map to title 1.
                return mTitles[position % mTitles.length];
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager may hand back a fragment the fragment manager already holds instead of
                // the one from getItem, so it is written back into the list to keep notifyData
                // reaching the fragments actually on screen.
                PlanActiveFragment fragment = (PlanActiveFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        });
        selectTab.setupWithViewPager(selectPager);
        // Checks "all" exactly when no plan id was supplied.
        if (StrUtil.isEmpty(planId)) {
            allTv.setChecked(true);
        } else {
            allTv.setChecked(false);
        }
    }

    /**
     * Choosing a specific plan unchecks "all" and refreshes both pages with the new id; planName
     * is updated separately through setPlanName.
     */
    public void setPlanId(String planId) {
        this.planId = planId;
        allTv.setChecked(false);
        for (PlanActiveFragment fragment : fragments) {
            fragment.notifyData(planId);
        }
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @OnClick({R.id.left_iv, R.id.all_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                toFinish();
                break;
            case R.id.all_tv:
                allTv.setChecked(true);
                // Resets the id and name to empty strings, which is what the caller receives if
                // the screen is left now.
                planId = "";
                planName = "";
                for (PlanActiveFragment fragment : fragments) {
                    fragment.notifyData(planId);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bl = false;
        // Key code 4 is the Android back key; it is routed through toFinish so the result is set,
        // and false is returned for it.
        if (keyCode == 4) {
            toFinish();
        } else {
            bl = super.onKeyDown(keyCode, event);
        }
        return bl;
    }

    /**
     * finish 方法
     */
    private void toFinish() {
        // Packs the current selection under the same extra keys that were read on start.
        Intent data = new Intent();
        data.putExtra("planId", planId);
        data.putExtra("planName", planName);
        setResult(RESULT_OK, data);
        finish();
    }
}
