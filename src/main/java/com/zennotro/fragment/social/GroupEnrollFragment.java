/*
 * Shows a paged list of organization plans open to group enrollment and lets the user join or quit
 * each one. initAllMembersView builds the adapter over planList and starts the first load, and
 * getData checks connectivity before getOrgPlan fetches one page filtered by groupId and
 * orgPlanType, continuing after a fromId cursor. loadDataType and fromId are shared paging state:
 * pull-to-refresh, an OK result from the plan screen and a successful enroll or quit all reset
 * them to "New" and "" to reload from the top, while load-more switches to "More" to append.
 * setGroupId and setOrgPlanType have to be called before the view is set up, because the first
 * request sends whatever those fields hold then.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.GroupEventActivity;
import com.zennotro.adapter.GroupEnrollAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MyPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class GroupEnrollFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, GroupEnrollAdapter.MyBtnClickListener {
    /**
     * Request code checked in onActivityResult, so only a result from GroupEventActivity can
     * trigger a reload.
     */
    private static final int REQUEST_GROUP_EVENT = 1;

    @BindView(R.id.plan_rv)
    RecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;

    private GroupEnrollAdapter planAdapter;
    private ArrayList<PlanDetail> planList;
    /**
     * "New" makes a successful response replace planList, and "More" makes it append; starting as
     * "New" means the first load clears the list.
     */
    private String loadDataType = "New";
    /**
     * Sent to the server as the page size and also given to openLoadMore, so both sides agree on
     * how many rows make a full page.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Paging cursor: after each non-empty page it holds the id of the last plan in planList. It is
     * null on the very first request and "" after any reset.
     */
    private String fromId;
    private String groupId;
    private int planPos;
    private String orgPlanType;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_event_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        initData();
        // The spinner is shown by hand for the first load; onFinish in the request callback turns
        // it off again.
        planSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        planList = new ArrayList<>();
        planAdapter = new GroupEnrollAdapter(mContext, planList);
        planAdapter.setOnLoadMoreListener(this);
        // Enables the adapter's load-more footer with PAGE_SIZE as its page size, which is what
        // makes onLoadMoreRequested fire when the user scrolls to the end.
        planAdapter.openLoadMore(PAGE_SIZE, true);
        planRv.setLayoutManager(new LinearLayoutManager(mContext));
        planRv.setAdapter(planAdapter);
        planAdapter.setOnRecyclerViewItemClickListener(this);
        planAdapter.setOnBtnClickListener(this);
    }

    public void getData() {
        // When offline the spinner is stopped, and a pending load-more footer is closed through
        // LoadMoreUtil so it does not keep spinning with no request behind it.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(planRv, planAdapter);
            }
        } else {
            getOrgPlan();
        }
    }

    public void getOrgPlan() {
        // Tagging the request with this fragment groups it under that tag, so OkGo can cancel it
        // by tag.
        OkGo.<com.zennotro.bean.MyPlan>get("https://api.sample.example/v2/orgPlans")
                .tag(this)
                .params("groupId", groupId)
                .params("active", 1)
                .params("pageSize", PAGE_SIZE)
                .params("fromId", fromId)
                .params("loadDataType", loadDataType)
                .params("orgPlanType", orgPlanType)
                .params("participationType", "Enrollment")
                .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                    @Override
                    public void onSuccess(Response<MyPlan> response) {
                        MyPlan myPlan = response.body();
                        // A refresh clears the list first, so a refresh that returns nothing shows
                        // no plans. A missing or empty page ends load-more.
                        if ("New".equals(loadDataType)) {
                            planList.clear();
                        }
                        if(myPlan != null && myPlan.getData() != null && myPlan.getData().size() > 0) {
                            planList.addAll(myPlan.getData());
                            // Advances the cursor to the last loaded plan. Example: a page whose
                            // last plan has id P makes the next "More" request send fromId=P.
                            fromId = planList.get(planList.size() - 1).getId();
                            planAdapter.notifyDataSetChanged();
                            // Example: currentPageNo 1 of totalPageCount 3 passes true and keeps
                            // load-more open; 3 of 3 passes false and ends it.
                            if (myPlan.getCurrentPageNo() < myPlan.getTotalPageCount()) {
                                planAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                planAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        } else {
                            planAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<MyPlan> response) {
                        super.onError(response);
                        // Only a failed load-more closes the footer; a failed refresh just has its
                        // spinner stopped in onFinish.
                        if ("More".equals(loadDataType)) {
                            planAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // planSwipe is nulled when the view is unbound, and the callback can
                        // arrive after that, so it is checked before use.
                        if (planSwipe != null && planSwipe.isRefreshing()) {
                            planSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, GroupEventActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("planDetail", planList.get(position));
        intent.putExtra("hasLogs", false);
        intent.putExtra("isGroup", true);
        startActivityForResult(intent, REQUEST_GROUP_EVENT);
        planPos = position;
    }

    public void setOrgPlanType(String orgPlanType) {
        this.orgPlanType = orgPlanType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when this request code comes back with RESULT_OK; a cancelled return leaves
        // the list as it is.
        if (requestCode == REQUEST_GROUP_EVENT && resultCode == Activity.RESULT_OK) {
            loadDataType = "New";
            fromId = "";
            getData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // fromId is left unchanged here, so the next page continues after the last plan already
        // shown.
        loadDataType = "More";
        getData();
    }

    /*可以入组*/
    @Override
    public void onCanClick(View view, final int postion) {
        // An enrolled plan asks for confirmation before sending "Quit"; any other status sends
        // "Enroll" straight away.
        if("Enrolled".equals(planList.get(postion).getGroupParticipationStatus())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.social_enroll_exit);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The plan id is read from planList when OK is pressed, not when the dialog
                    // opens, using the captured position.
                    canEnroll("Quit", planList.get(postion).getId());
                }
            });
            builder.show();
        } else {
            canEnroll("Enroll", planList.get(postion).getId());
        }
    }

    private void canEnroll(final String actionType, String orgPlanId) {
        // PUT to the plan's group endpoint with actionType "Enroll" or "Quit". DialogCallback
        // casts mContext to Activity, so the host must be an Activity.
        OkGo.<Object>put("https://api.sample.example/v2/orgPlans/" + orgPlanId + "/group")
                .tag(mContext)
                .params("groupId", groupId)
                .params("actionType", actionType)
                .execute(new DialogCallback<Object>((Activity) mContext, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Reloads from the first page so the list shows the participation status
                        // the server now holds.
                        loadDataType = "New";
                        fromId = "";
                        getData();

                        // Only an enroll gets a confirmation message; a quit just reloads.
                        if ("Enroll".equals(actionType)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(R.string.social_enroll_enroll);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                    }
                });
    }

}
