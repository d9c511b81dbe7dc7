/*
 * Shows the entries of the rewards string array in a list, lets the user pick one and hands the
 * pick back to the calling screen. The caller passes the current index as the rewardPos extra, and
 * that entry is checked when the list is built. Each tap moves the check and sets a RESULT_OK
 * intent carrying the entry text under reward and its index under rewardPos. The back icon only
 * closes the screen.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennotro.R;
import com.zennotro.adapter.PlanRewardAdapter;
import com.zennotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class PlanRewardActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.reward_rv)
    RecyclerView rewardRv;
    private PlanRewardAdapter rewardAdapter;
    private ArrayList<String> rewardList;
    private int rewardPos;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_reward;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(R.string.plan_reward_title);
    }

    private void initData() {
        // Defaults to 0, so with no extra the first entry starts checked; any index the caller
        // sends is handed to the adapter as it is.
        rewardPos = getIntent().getIntExtra("rewardPos", 0);
        String[] rewards = getResources().getStringArray(R.array.rewards);
        rewardList = new ArrayList<>(Arrays.asList(rewards));
        rewardAdapter = new PlanRewardAdapter(mContext, rewardList);
        rewardAdapter.setOnRecyclerViewItemClickListener(this);
        rewardRv.setLayoutManager(new LinearLayoutManager(mContext));
        rewardRv.setAdapter(rewardAdapter);
        rewardAdapter.setChecked(rewardPos);
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        // If no item was tapped, no result was set and the caller gets the platform default,
        // RESULT_CANCELED.
        this.finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        rewardAdapter.setChecked(position);
        rewardPos = position;
        Intent intent = new Intent();
        intent.putExtra("reward", rewardList.get(position));
        intent.putExtra("rewardPos", rewardPos);
        // The activity stays open, so each tap replaces the earlier result. The caller receives
        // the last pick when the screen closes.
        setResult(RESULT_OK, intent);
    }
}
