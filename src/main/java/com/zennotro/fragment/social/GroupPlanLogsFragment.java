/*
 * Shows the member log of one plan as a paged list with pull-to-refresh and load-more. The host
 * must call setPlanDetail and setIsInactive before the view is built. The plan's owner and id form
 * the request URL, and the flag is fixed into the adapter when it is created. Paging uses a
 * cursor: loadDataType says whether a request starts over or continues, and fromId holds the id of
 * the last row loaded.
 */
package com.zennotro.fragment.social;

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
import com.zennotro.adapter.GroupPlanLogAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.GroupPlanLog;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class GroupPlanLogsFragment extends BaseFragment implements BaseQuickAdapter.OnRecyclerViewItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.plan_rv)
    RecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;
    private static final int PAGE_SIZE = 50;//一次请求的数量

    private GroupPlanLogAdapter logAdapter;
    /**
     * Cursor for the next page. It is null before the first load, reset to empty by onRefresh, and
     * set to the last row's id after each success.
     */
    private String fromId;
    /**
     * "New" replaces the list and "More" appends to it. Callbacks also read this field to spot a
     * request made stale by a later refresh.
     */
    private String loadDataType = "New";
    private ArrayList<GroupPlanLog.LogData> logList;
    private LinearLayoutManager manager;
    private PlanDetail planDetail;
    private boolean isInactive;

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
        // getData never starts the spinner itself, so the first load turns it on here.
        planSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        logList = new ArrayList<>();
        logAdapter = new GroupPlanLogAdapter(mContext, logList,isInactive);
        manager = new LinearLayoutManager(mContext);
        planRv.setLayoutManager(manager);
        planRv.setAdapter(logAdapter);
        planRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        logAdapter.setOnLoadMoreListener(this);
        logAdapter.openLoadMore(PAGE_SIZE, true);
        logAdapter.setOnRecyclerViewItemClickListener(this);
    }

    public void getData() {
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
            // Offline, a load-more in progress is ended as well as the spinner, since the adapter
            // is waiting for its result.
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(planRv, logAdapter);
            }
        } else {
            // The type at send time, kept final for the callbacks; comparing it with the live
            // field shows whether a refresh started since.
            final String requestType = loadDataType;
            OkGo.<GroupPlanLog>get("https://api.plans.example/v2/" + "groups" + "/" + planDetail.getOwnerId()
                    +"/plans"+"/"+planDetail.getId() +"/members")
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<GroupPlanLog>(mContext,GroupPlanLog.class) {
                        @Override
                        public void onSuccess(Response<GroupPlanLog> response) {
                            GroupPlanLog log = response.body();
                            if ("More".equals(requestType) && "New".equals(loadDataType)) {
                                return;
                            }
                            if ("New".equals(requestType)) {
                                logList.clear();
                            }
                            logList.addAll(log.getData());
                            logAdapter.notifyDataSetChanged();

                            if (logList.size() > 0) {
                                // Example: after 50 rows load, the 50th row's id becomes fromId
                                // and is sent with the next "More" request.
                                fromId = logList.get(logList.size() - 1).getId();
                            }
                            /*判断可否加载更多*/
                            if (log.getCurrentPageNo() < log.getTotalPageCount()) {
                                // Page 2 of 3 keeps load-more on; page 3 of 3 turns it off, as
                                // does an empty result that reports page 1 of 1.
                                logAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }
                        @Override
                        public void onError(Response<GroupPlanLog> response) {
                            super.onError(response);
                            // Only a load-more that no refresh has superseded is closed here; a
                            // failed "New" request leaves the list as it was.
                            if ("More".equals(requestType) && !"New".equals(loadDataType)) {
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Stops the spinner after any outcome; the null check covers a
                            // callback that lands after unbind cleared the field.
                            if (planSwipe != null && planSwipe.isRefreshing()) {
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both fields makes the next request start over from the first page. It also
        // marks any pending "More" callback as stale.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public void setIsInactive(boolean isInactive) {
        this.isInactive = isInactive;
    }

    @Override
    public void onLoadMoreRequested() {
        // The callback keeps the type the request was sent with and ignores a load-more response
        // that arrives after a refresh was started.
        loadDataType = "More";
        getData();
    }
}
