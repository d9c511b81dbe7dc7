/*
 * Loads one org plan by planId in a single request, without paging, and lists the plan details it
 * contains. Tapping a row opens NewPlanActivity to view that detail. getData only checks
 * connectivity before calling getOrgPlan, and pull-to-refresh runs the same path. Each success
 * replaces both eventPlan and planList from the response, and onItemClick reads both, so row
 * positions and the plan type come from the latest response.
 */
package com.zennotro.fragment.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.plan.NewPlanActivity;
import com.zennotro.adapter.EventPlanAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.EventPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class EventPlanFragment extends BaseFragment implements
        BaseQuickAdapter.OnRecyclerViewItemClickListener,SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.plan_rv)
    RecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;
    private EventPlanAdapter planAdapter;
    private ArrayList<PlanDetail> planList;
    private String groupId;
    private String planId;
    private final int PAGE_SIZE = 50;
    private EventPlan eventPlan;

    @Override
    public int getContentViewId() {
        return  R.layout.fragment_event_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        initData();
        planSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        planList = new ArrayList<PlanDetail>();
        // The adapter starts with an empty list; the rows are later swapped in with setNewData
        // rather than filled into this list.
        planAdapter = new EventPlanAdapter(mContext,planList);
        planRv.setLayoutManager(new LinearLayoutManager(mContext));
        planRv.setAdapter(planAdapter);
        planAdapter.setOnRecyclerViewItemClickListener(this);
    }

    public void getData(){
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
        }else{
            getOrgPlan();
        }
    }

    public void getOrgPlan(){
        OkGo.<EventPlan>get("https://api.app.example/v2/orgPlans/"+planId)
                .tag(this)
                .execute(new JsonCallback<EventPlan>(mContext, EventPlan.class) {
                    @Override
                    public void onSuccess(Response<EventPlan> response) {
                        eventPlan = response.body();
                        // planList is reassigned, not refilled, and the same list is handed to the
                        // adapter, so positions in onItemClick index the rows the adapter shows.
                        planList = eventPlan.getPlans();
                        planAdapter.setNewData(planList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // planSwipe is set to null when the bindings are released, so a late
                        // response checks it first.
                        if((planSwipe!=null)&&planSwipe.isRefreshing()){
                            planSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, NewPlanActivity.class);
        // PlanDetail travels as a Serializable or Parcelable extra, together with an isView flag
        // and a title string resource id.
        intent.putExtra("planDetail", planList.get(position));
        intent.putExtra("isView", true);
        // Comparing from the literal also covers a null plan type: "Challenge" picks the challenge
        // title, and any other value picks the event title.
        if("Challenge".equals(eventPlan.getOrgPlanType())){
            intent.putExtra("titleId", R.string.group_challenge_plan_title);
        }else{
            intent.putExtra("titleId", R.string.group_event_plan_title);
        }
        startActivity(intent);
    }

    /**
     * planId becomes part of the request URL, so it must be set before initAllMembersView starts
     * the first fetch.
     */
    public void setGroupPlan(String groupId, String planId) {
        this.groupId = groupId;
        this.planId = planId;
    }
}
