/*
 * Shows the user's training plans in a paged list with pull-to-refresh and load-more, filled by a
 * GET to the plans endpoint. onRefresh and onLoadMoreRequested set loadDataType and fromId and
 * then call getData, whose callback either replaces or appends to planList, the list the adapter
 * also holds. Row callbacks from MyRecyclerView either open a plan's details or delete it,
 * quitting instead when it is a group plan. A plan detail screen that returns OK triggers a full
 * refresh. The value given to setActive is sent with every later request, so it must be set before
 * the view is initialised to affect the first load.
 */
package com.zennotro.fragment.myplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.home.HomePersonalPlanActivity;
import com.zennotro.adapter.MyPlanAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MyPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * Title：个人-我的训练计划
 */

public class MyPlanFragment extends BaseFragment implements MyRecyclerView.onGetListener, SwipeRefreshLayout.OnRefreshListener, MyPlanAdapter.MyPlanDelListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Filled from the layout by MyPlanFragment_ViewBinding and set back to null on unbind, which
     * is why onFinish null-checks planSwipe.
     */
    @BindView(R.id.plan_rv)
    MyRecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;

    /**
     * Layout for this fragment; it must contain plan_rv and plan_swipe, or the binding constructor
     * throws.
     */
    public int getContentViewId() {
        return R.layout.fragment_my_plan;
    }

    /**
     * Read once from the Config singleton; it is sent as pageSize and is also the load-more
     * threshold.
     */
    private final static int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Last response body; its page counters decide whether load-more stays enabled.
     */
    private MyPlan myPlan;
    /**
     * The same instance is handed to the adapter, so rows change by mutating this list and
     * notifying the adapter; it is never reassigned.
     */
    private ArrayList<PlanDetail> planList;
    private MyPlanAdapter planAdapter;
    /**
     * "New" replaces the list on success and "More" appends to it; the value is also sent to the
     * server.
     */
    private String loadDataType = "New";
    /**
     * Paging cursor: the id of the last loaded plan, or empty to request the first page.
     */
    private String fromId = "";
    /**
     * Filter sent as the active parameter; it stays 0 unless setActive is called.
     */
    private int active;
    private LinearLayoutManager manager;
    private AlertDialog.Builder delBuilder;

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        // 80dp is converted to pixels for the current screen density before it is passed to the
        // list.
        planRv.setMaxLength(DensityUtil.dip2px(mContext,80));
        // initData must run first, because getData's callback writes into planList and the
        // adapter.
        initData();
        getData();
    }

    private void initData() {
        planList = new ArrayList<>();
        planAdapter = new MyPlanAdapter(mContext, planList);
        manager = new LinearLayoutManager(mContext);
        planAdapter.setOnLoadMoreListener(this);
        // Load-more is keyed to PAGE_SIZE and stays enabled until a response reports the last
        // page or a load-more fails.
        planAdapter.openLoadMore(PAGE_SIZE, true);
        planRv.setLayoutManager(manager);
        planRv.setAdapter(planAdapter);
        planAdapter.setMyPlanDelListener(this);
        planRv.setListener(this);
    }

    /**
     * When offline, the load-more footer is also closed for a "More" request, so it does not stay
     * spinning. The request is tagged with this fragment so OkGo can cancel it by tag.
     */
    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(planRv, planAdapter);
            }
        } else {
            // The spinner is shown for load-more too; onFinish hides it after both success and
            // failure.
            planSwipe.setRefreshing(true);
            OkGo.<MyPlan>get("https://api.fitplan.example/v2/plans")
                    .tag(this)
                    .params("planType", "")
                    .params("active", active)
                    .params("pageSize", PAGE_SIZE)
                    .params("fromId", fromId)
                    .params("nameLike", "")
                    .params("loadDataType", loadDataType)
                    .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                        @Override
                        public void onSuccess(Response<MyPlan> response) {
                            // Clearing happens only after a successful response, so a failed
                            // refresh keeps the old rows on screen.
                            if ("New".equals(loadDataType)) {
                                planList.clear();
                            }
                            myPlan = response.body();
                            ArrayList<PlanDetail> list = response.body().getData();
                            planList.addAll(list);
                            // For example, after 20 plans are loaded, fromId becomes the id of the
                            // 20th, and the next "More" request asks for plans after it.
                            if (planList.size() > 0) {
                                fromId = planList.get(planList.size() - 1).getId();
                            }
                            planAdapter.notifyDataSetChanged();
                            // For example, page 2 of 3 keeps load-more enabled, while page 3 of 3
                            // disables it.
                            if (myPlan.getCurrentPageNo() < myPlan.getTotalPageCount()) {
                                planAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                planAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<MyPlan> response) {
                            super.onError(response);
                            // Only a failed load-more disables further loading; a failed refresh
                            // leaves the load-more state as it was.
                            if ("More".equals(loadDataType)) {
                                planAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The view can already be unbound when a late response finishes, hence
                            // the null check.
                            if (planSwipe != null && planSwipe.isRefreshing()) {
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the server return the first page, and the list is then
        // replaced rather than appended.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onDelClick(View view, final int postion) {
        planRv.recoverScroll();
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Plans of type "Group" are quit through the group endpoint using the plan's ownerId;
            // every other type is deleted outright.
            if ("Group".equals(planList.get(postion).getPlanType())) {
                delGroupPlan(postion);
            } else {
                delPlan(postion);
            }
        }

    }

    /**
     * 离开团队，退出团队计划
     */
    public void delGroupPlan(final int postion) {
        // PUT to groups/{ownerId}/plans/{id}/quit. DialogCallback takes an Activity, so the host
        // context must be one.
        OkGo.<PlanDetail>put("https://api.fitplan.example/v2/groups/" + planList.get(postion).getOwnerId() + "/plans/"
                + planList.get(postion).getId() + "/quit")
                .tag(this)
                .execute(new DialogCallback<PlanDetail>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<PlanDetail> response) {
                        // Removes the row at the position captured when delete was clicked; fromId
                        // is left unchanged.
                        planList.remove(postion);
                        planAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 删除训练计划
     */
    public void delPlan(final int postion) {
        // DELETE on plans/{id}. On success the row at the captured position is dropped locally
        // without a reload.
        OkGo.<PlanDetail>delete("https://api.fitplan.example/v2/plans/" + planList.get(postion).getId())
                .tag(this)
                .execute(new DialogCallback<PlanDetail>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<PlanDetail> response) {
                        planList.remove(postion);
                        planAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Only stores the filter; it takes effect on the next getData call.
     */
    public void setActive(int active) {
        this.active = active;
    }

    @Override
    public void onLoadMoreRequested() {
        // loadDataType stays "More" until onRefresh sets it back to "New".
        loadDataType = "More";
        getData();
    }

    @Override
    public void getPosition(int postion) {
        planRv.recoverScroll();
        Intent intent = new Intent();
        intent.setClass(mContext, HomePersonalPlanActivity.class);
        intent.putExtra("planDetail", planList.get(postion));
        intent.putExtra("planId", planList.get(postion).getId());
        // An OK result for REQUEST_PLAN_DETAILS reloads the list.
        startActivityForResult(intent, REQUEST_PLAN_DETAILS);
    }

    private static final int REQUEST_PLAN_DETAILS = 2;

    @Override
    public void onRevertLog(int postion) {

    }


    /**
     * Other request codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLAN_DETAILS && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }
}
