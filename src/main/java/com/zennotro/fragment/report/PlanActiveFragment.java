/*
 * Lists plans, filtered by active, so that one can be picked inside SelectPlanActivity, with
 * pull-to-refresh and cursor-based load-more. onRefresh and onLoadMoreRequested set loadDataType
 * and fromId and then call getData, whose callback replaces or appends to planList, which the
 * adapter also holds. Tapping a row passes that plan's id and name to the hosting activity, and
 * notifyData moves the adapter's checked mark. setPlanId and setActive must be called before the
 * view is initialised, because the adapter receives planId only at construction and the first
 * request reads active.
 */
package com.zennotro.fragment.report;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.me.SelectPlanActivity;
import com.zennotro.adapter.PlanSelectAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MyPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * Title：活跃与不活跃
 */

public class PlanActiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnRecyclerViewItemClickListener {

    /**
     * Filled by PlanActiveFragment_ViewBinding and nulled on unbind, which is why onFinish
     * null-checks logsSwipe.
     */
    @BindView(R.id.logs_rv)
    RecyclerView logsRv;
    @BindView(R.id.logs_swipe)
    SwipeRefreshLayout logsSwipe;

    public int getContentViewId() {
        return R.layout.fragment_member_logs;
    }

    /**
     * Read once from Config; it is used both as the request's pageSize and as the load-more
     * threshold.
     */
    private final static int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    private MyPlan myPlan;
    private ArrayList<PlanDetail> planList;
    private PlanSelectAdapter planAdapter;
    /**
     * "New" replaces the list after a successful response and "More" appends to it.
     */
    private String loadDataType = "New";
    /**
     * Cursor holding the id of the last plan from a page that still has more after it; empty
     * requests the first page.
     */
    private String fromId = "";
    private int active;
    /**
     * Plan to show as checked when the adapter is built; a later call to setPlanId does not reach
     * the adapter.
     */
    private String planId;


    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        logsSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        logsSwipe.setOnRefreshListener(this);
        initData();
        getData();
    }

    private void initData() {
        planList = new ArrayList<>();
        // Later changes to the checked plan go through notifyData, not through this constructor
        // argument.
        planAdapter = new PlanSelectAdapter(mContext, planList, planId);
        logsRv.setLayoutManager(new LinearLayoutManager(mContext));
        planAdapter.setOnLoadMoreListener(this);
        planAdapter.openLoadMore(PAGE_SIZE, true);
        logsRv.setAdapter(planAdapter);
        logsRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        planAdapter.setOnRecyclerViewItemClickListener(this);
    }

    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            logsSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(logsRv, planAdapter);
            }
        } else {
            logsSwipe.setRefreshing(true);
            // sportPlanOnly is always sent as 0, alongside the same paging parameters used by
            // refresh and load-more.
            OkGo.<MyPlan>get("https://api.fitplan.example/v2/plans")
                    .tag(this)
                    .params("sportPlanOnly", 0)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("active", active)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                        @Override
                        public void onSuccess(Response<MyPlan> response) {
                            myPlan = response.body();
                            // The list is cleared only on success, so a failed refresh keeps the
                            // old rows.
                            if ("New".equals(loadDataType)) {
                                planList.clear();
                            }
                            planList.addAll(myPlan.getData());
                            planAdapter.notifyDataSetChanged();
                            // fromId advances only while more pages remain. For example, on page 1
                            // of 2 it becomes the last row's id; on page 2 of 2 it keeps its old
                            // value.
                            if (myPlan.getCurrentPageNo() < myPlan.getTotalPageCount()) {
                                planAdapter.notifyDataChangedAfterLoadMore(true);
                                fromId = planList.get(planList.size() - 1).getId();
                            } else {
                                planAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<MyPlan> response) {
                            super.onError(response);
                            // Only a failed load-more turns load-more off; a failed refresh leaves
                            // it on.
                            if ("More".equals(loadDataType)) {
                                planAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The view may already be unbound when the response finishes.
                            if (logsSwipe != null && logsSwipe.isRefreshing()) {
                                logsSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next response replace the whole list.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // loadDataType stays "More" until the next refresh sets it back to "New".
        loadDataType = "More";
        getData();
    }

    /**
     * Only stored; it is sent as the active parameter on the next getData call.
     */
    public void setActive(int active) {
        this.active = active;
    }

    /**
     * The host context must be a SelectPlanActivity; otherwise the cast throws ClassCastException.
     */
    @Override
    public void onItemClick(View view, int position) {
        ((SelectPlanActivity) mContext).setPlanId(planList.get(position).getId());
        ((SelectPlanActivity) mContext).setPlanName(planList.get(position).getName());
    }

    /**
     * Updates which plan the adapter marks as checked after the list has been built.
     */
    public void notifyData(String planId) {
        planAdapter.setCheckPlanId(planId);
    }
    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
