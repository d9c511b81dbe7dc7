/*
 * Shows a plan's event log entries as a list that pages by cursor. Each request sends the id of
 * the last entry already shown, and the server's page numbers decide whether more can be loaded.
 * Pull-to-refresh sets loadDataType to "New" and clears the cursor; load-more sets it to "More";
 * both then call getData. Each request copies loadDataType into requestType, so its callback can
 * tell what kind of request it was and whether a refresh has started since. setGroupPlan has to
 * run before the view initializes, because initData hands orgPlanType to the adapter and the first
 * getData builds the URL from planId.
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
import com.zennotro.adapter.EventLogAdapter;
import com.zennotro.adapter.GroupMemberAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.EventLog;
import com.zennotro.bean.EventLogData;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class EventLogsFragment extends BaseFragment implements GroupMemberAdapter.OnMemberClickListener,
        BaseQuickAdapter.OnRecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.plan_rv)
    RecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;
    private EventLogAdapter logAdapter;
    private ArrayList<EventLog> logList;
    private LinearLayoutManager manager;
    private String planId;
    private String orgPlanType;
    private String groupId;
    private String fromId;
    /**
     * Either "New", which replaces the list with the first page, or "More", which appends the next
     * page. All requests share it, so callbacks read the per-request copy instead.
     */
    private String loadDataType = "New";
    /**
     * Sent as pageSize and also given to openLoadMore, so the adapter's load-more uses the same
     * page size the server is asked for.
     */
    private static final int PAGE_SIZE = 50;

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
        // The spinner is shown by hand for the first load, and onFinish hides it again whether the
        // request succeeds or fails.
        planSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        logList = new ArrayList<>();
        logAdapter = new EventLogAdapter(mContext,logList,orgPlanType);
        manager = new LinearLayoutManager(mContext);
        planRv.setLayoutManager(manager);
        planRv.setAdapter(logAdapter);
        planRv.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        logAdapter.setOnLoadMoreListener(this);
        logAdapter.openLoadMore(PAGE_SIZE,true);
        logAdapter.setOnRecyclerViewItemClickListener(this);
    }

    public void getData(){
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
            // When the offline attempt was a load-more, the adapter's pending load-more is ended
            // as well.
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(planRv, logAdapter);
            }
        }else{
            // Taken at send time, since onRefresh or onLoadMore may change loadDataType before
            // this response arrives.
            final String requestType = loadDataType;
            // fromId is null on the very first request and "" after a refresh; only after a
            // successful response does it hold an entry id.
            OkGo.<EventLogData>get("https://api.app.example/v2/report/challenge/member/log/"+planId)
                    .tag(this)
                    .params("groupId",groupId)
                    .params("pageSize",PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId",fromId)
                    .execute(new JsonCallback<EventLogData>(mContext, EventLogData.class) {
                        @Override
                        public void onSuccess(Response<EventLogData> response) {
                            EventLogData eventLogData = response.body();
                            // A load-more response that returns after a refresh was started
                            // belongs to the old list and is dropped.
                            if("More".equals(requestType) && "New".equals(loadDataType)){
                                return;
                            }
                            // A refresh empties the same list object the adapter holds, so clear,
                            // addAll and notifyDataSetChanged are enough to replace the rows.
                            if("New".equals(requestType)){
                                logList.clear();
                            }
                            logList.addAll(eventLogData.getData());
                            logAdapter.notifyDataSetChanged();
                            // The id of the last loaded entry is the cursor for the next page
                            if(logList.size()>0){
                                fromId = logList.get(logList.size()-1).getId();
                            }
                            // For example, page 2 of 3 keeps load-more open, while page 3 of 3, or
                            // any page at or past the total, closes it.
                            if(eventLogData.getCurrentPageNo()<eventLogData.getTotalPageCount()){
                                logAdapter.notifyDataChangedAfterLoadMore(true);
                            }else{
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<EventLogData> response) {
                            super.onError(response);
                            // Only a load-more that no refresh has overtaken closes load-more on
                            // failure; a failed refresh leaves the load-more state as it was.
                            if("More".equals(requestType) && !"New".equals(loadDataType)){
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // planSwipe is set to null when the view bindings are released, so a
                            // response that arrives later checks it before touching it.
                            if((planSwipe!=null)&&planSwipe.isRefreshing()){
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDelClick(View view, int postion) {

    }

    @Override
    public void onRoleClick(View view, int postion) {

    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        // Clearing the cursor so the request no longer points past the last loaded entry.
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Stores the ids used by every request and the plan type given to the adapter when the view
     * initializes.
     */
    public void setGroupPlan(String groupId, String planId, String orgPlanType) {
        this.groupId = groupId;
        this.planId = planId;
        this.orgPlanType = orgPlanType;
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the current fromId; the rows already loaded are kept.
        loadDataType = "More";
        getData();
    }
}
