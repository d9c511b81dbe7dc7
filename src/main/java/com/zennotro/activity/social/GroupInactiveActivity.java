/*
 * Lists a group's inactive plans and lets the member open or delete them. On start and on
 * pull-to-refresh, getData checks connectivity and getPlan requests the group's inactive plans.
 * Its success chains getOrgPlan, which appends the joined inactive organization plans and hands
 * the combined list to the adapter. A tap records the row index in planPos and opens
 * GroupPlanActivity or GroupEventActivity for a result, and onActivityResult then edits planList
 * at that index. Deleting from the list sends a DELETE request and then reloads through both
 * requests.
 */
package com.zennotro.activity.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.GroupPlanAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.MyPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class GroupInactiveActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        MyRecyclerView.onGetListener, GroupPlanAdapter.MyBtnClickListener {
    /**
     * Sent as pageSize on both requests, so one load asks for up to 50 group plans plus up to 50
     * organization plans, which is at most 100 rows if the server honors it.
     */
    private final int PAGE_SIZE = 50;
    private GroupPlanAdapter planAdapter;
    /**
     * Rows the adapter was last given. It starts empty and is replaced by the combined list after
     * each fully successful load; item taps and results index into it.
     */
    private ArrayList<PlanDetail> planList;
    /**
     * Holds the first request's result until the second request appends its own plans to it.
     */
    private ArrayList<PlanDetail> groupPlanList;
    /**
     * Index of the last tapped row, read back in onActivityResult, so it must still point at the
     * same row when the child screen returns.
     */
    private int planPos;
    private String groupId, organizationId;
    private boolean isAdmin;
    /**
     * Tell onActivityResult which child screen finished, since each kind of result is handled
     * differently.
     */
    private final static int REQUEST_GROUP_PLAN = 1, REQUEST_GROUP_EVENT = 2;

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.inactive_rv)
    MyRecyclerView inactiveRv;
    @BindView(R.id.inactive_swipe)
    SwipeRefreshLayout inactiveSwipe;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_inactive;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // initData must run before getData, because the requests read groupId and the second
        // request fills planAdapter, and initData sets both.
        initView();
        initData();
        getData();
    }

    public void initView() {
        titleTv.setText(R.string.group_inactive_title);

        //SwipeRefreshLayout刷新加载进度条颜色设置
        inactiveSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        inactiveSwipe.setOnRefreshListener(this);
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        organizationId = getIntent().getStringExtra("organizationId");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);

        planList = new ArrayList<>();
        // isAdmin comes from the launching intent, defaulting to false when absent, and is handed
        // to the adapter.
        planAdapter = new GroupPlanAdapter(mContext, planList, isAdmin);
        inactiveRv.setLayoutManager(new LinearLayoutManager(mContext));
        inactiveRv.setAdapter(planAdapter);
        inactiveRv.setListener(this);
        planAdapter.setOnBtnClickListener(this);
    }

    public void getData() {
        // When offline no request is sent, so the spinner that SwipeRefreshLayout shows on a pull
        // is stopped here; no callback would stop it otherwise.
        if (DeviceTools.isConnected(mContext)) {
            getPlan();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            inactiveSwipe.setRefreshing(false);
        }
    }

    /**
     * 个人地Plan
     */
    public void getPlan() {
        inactiveSwipe.setRefreshing(true);
        // This is the first of two chained requests. An empty "fromId" with loadDataType "New"
        // asks for the first page of at most PAGE_SIZE (50) items. The spinner is cleared here on
        // error, otherwise in the second request's onFinish.
        OkGo.<MyPlan>get("https://api.app.example/v2/groups/" + groupId + "/plans")
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", "New")
                .params("fromId", "")
                .params("active", 0)
                .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                    @Override
                    public void onSuccess(Response<MyPlan> response) {
                        // The response's list is kept aside; planList and the adapter receive it
                        // only through setNewData in getOrgPlan, so nothing new is shown unless
                        // both requests succeed.
                        groupPlanList = response.body().getData();
                        getOrgPlan();
                    }

                    @Override
                    public void onError(Response<MyPlan> response) {
                        super.onError(response);
                        if (inactiveSwipe != null) {
                            inactiveSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    public void getOrgPlan() {
        OkGo.<MyPlan>get("https://api.app.example/v2/orgPlans")
                .tag(this)
                .params("groupId", groupId)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", "New")
                .params("fromId", "")
                .params("active", 0)
                .params("joined", 1)
                .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                    @Override
                    public void onSuccess(Response<MyPlan> response) {
                        // Organization plans are appended after the group plans. With 3 group and
                        // 2 organization plans, rows 0 to 2 are group plans and rows 3 and 4 are
                        // organization plans.
                        groupPlanList.addAll(response.body().getData());
                        planList = groupPlanList;
                        planAdapter.setNewData(planList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either success or error, so it ends the spinner
                        // started in getPlan. The null check covers views already cleared by
                        // unbind.
                        if (inactiveSwipe != null && inactiveSwipe.isRefreshing()) {
                            inactiveSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void getPosition(int position) {
        planPos = position;
        // Rows with an empty organizationId open GroupPlanActivity, which also receives this
        // screen's organizationId. Other rows open GroupEventActivity. Both are told the plan is
        // inactive.
        if (StrUtil.isEmpty(planList.get(position).getOrganizationId())) {
            Intent intent = new Intent(mContext, GroupPlanActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("planDetail", planList.get(position));
            intent.putExtra("isInactive", true);
            startActivityForResult(intent, REQUEST_GROUP_PLAN);
        } else {
            Intent intent = new Intent(mContext, GroupEventActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("planDetail", planList.get(position));
            intent.putExtra("isInactive", true);
            startActivityForResult(intent, REQUEST_GROUP_EVENT);
        }
    }

    @Override
    public void onRevertLog(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GroupEventActivity returns an updated PlanDetail, which replaces the tapped row in place
        // without reloading.
        if (requestCode == REQUEST_GROUP_EVENT && resultCode == RESULT_OK) {
            PlanDetail planDetail = (PlanDetail) data.getSerializableExtra("planDetail");
            planList.set(planPos, planDetail);
            planAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_GROUP_PLAN && resultCode == RESULT_OK) {
            // GroupPlanActivity, opened with isInactive, returns RESULT_OK after deleting the
            // plan, so the row is dropped locally instead of refetching.
            planList.remove(planPos);
            planAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelClick(View view, int postion) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        OkGo.<Object>delete("https://api.app.example/v2/plans/" + planList.get(postion).getId())
                .tag(this)
                .execute(new DialogCallback<Object>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        onRefresh();
                    }
                });
    }
}
