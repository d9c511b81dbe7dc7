/*
 * Shows a member's exercise logs, filtered to taskStatus "Done", in a paged list with
 * pull-to-refresh and load-more. It uses the same paging state as the group post list: "New"
 * clears the list and resets fromId, while "More" appends. Here, though, fromId moves only while
 * further pages remain. initAllMembersView sends the first request with memberId right away, so
 * setMemberId should be called before the view is built; otherwise the request carries null.
 */
package com.zennotro.fragment.social;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.MemberLogAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MemberLog;
import com.zennotro.bean.PlanLog;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 *  个人圈 -个人动态
 *
 */

public class MemberLogsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.logs_rv)
    RecyclerView logsRv;
    @BindView(R.id.logs_swipe)
    SwipeRefreshLayout logsSwipe;
    private MemberLogAdapter logAdapter;
    private MemberLog memberLog;
    private ArrayList<PlanLog> logList;
    private static final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Paging cursor; it starts empty and is advanced only when the server reports further pages.
     */
    private String fromId = "";
    /**
     * "New" replaces the list and "More" appends; set by onRefresh and onLoadMoreRequested.
     */
    private String loadDataType = "New";
    private String memberId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_member_logs;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        logsSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        logsSwipe.setOnRefreshListener(this);
        initData();
        getData();
    }

    /**
     * The adapter wraps logList itself, so later changes to that list show after a notify call.
     */
    private void initData() {
        logList = new ArrayList<>();
        logAdapter = new MemberLogAdapter(mContext, logList);
        logsRv.setLayoutManager(new LinearLayoutManager(mContext));
        logAdapter.setOnLoadMoreListener(this);
        logAdapter.openLoadMore(PAGE_SIZE, true);
        logsRv.setAdapter(logAdapter);
    }

    public void getData() {
        // When offline, stops the spinner and, during load-more, ends the footer so it does not
        // stay spinning.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            logsSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(logsRv, logAdapter);
            }
        } else {
            // Shows the spinner, then requests one page for memberId tagged with this fragment.
            logsSwipe.setRefreshing(true);
            OkGo.<MemberLog>get("https://api.app-service.example/v2/exercises").tag(this)
                    .params("memberId",memberId)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("taskStatus", "Done")
                    .params("fromId", fromId)
                    .execute(new JsonCallback<MemberLog>(mContext, MemberLog.class) {
                        @Override
                        public void onSuccess(Response<MemberLog> response) {
                            memberLog = response.body();
                            // A refresh drops the old entries before the new page is added;
                            // load-more keeps them.
                            if ("New".equals(loadDataType)) {
                                logList.clear();
                            }
                            logList.addAll(memberLog.getData());
                            logAdapter.notifyDataSetChanged();
                            // Example: on page 2 of 3, load-more stays on and fromId becomes the
                            // id of the last log. On page 3 of 3, load-more turns off and fromId
                            // keeps its old value.
                            if (memberLog.getCurrentPageNo() < memberLog.getTotalPageCount()) {
                                logAdapter.notifyDataChangedAfterLoadMore(true);
                                fromId = logList.get(logList.size() - 1).getId();
                            } else {
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<MemberLog> response) {
                            super.onError(response);
                            // A failed refresh keeps the current list; only a failed load-more
                            // closes the footer.
                            if ("More".equals(loadDataType)) {
                                logAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or error; the null check covers views already
                            // unbound.
                            super.onFinish();
                            if (logsSwipe != null && logsSwipe.isRefreshing()) {
                                logsSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next request starts from the first page.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadDataType = "More";
        getData();
    }
    /**
     * Sets the member whose logs are requested; it is read on every getData call.
     */
    public void setMemberId(String memberId) {
        this.memberId=memberId;
    }
}
