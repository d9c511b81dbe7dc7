/*
 * Lists social groups in one of two modes picked by the actionType extra: 2 shows a search box and
 * queries groups by name, while any other value hides the search box and loads a group list at
 * once under a fixed title. Both modes share one list, one adapter and cursor paging. loadDataType
 * is New for a fresh first page or More for the next one, and fromId carries the id of the last
 * loaded group. Pull-to-refresh, the keyboard search action and the adapter's load-more hook set
 * these two fields and call the fetch that matches the mode.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.SocialGroupAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.GroupMember;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class SearchGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SocialGroupAdapter.OnJoinListener {

    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    @BindView(R.id.search_swipe)
    SwipeRefreshLayout searchSwipe;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_et)
    EditTextWithDel searchEt;
    /**
     * Shared by both fetches and the adapter: a New response replaces its contents and a More
     * response appends to them.
     */
    private ArrayList<UserGroup.Group> groupList;
    private SocialGroupAdapter groupAdapter;
    /**
     * 2 selects search mode; anything else, including the default 0, selects the list-all mode.
     */
    private int actionType;
    /**
     * Cursor for the next page: the id of the last group received while more pages remain. It is
     * null before the first response and reset to an empty string by refresh and search.
     */
    private String fromId;
    private final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Starts as New so the first fetch replaces the list; only onLoadMoreRequested sets More.
     */
    private String loadDataType = "New";
    String keywords;

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_search;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        actionType = getIntent().getIntExtra("actionType", 0);
        initView();
        initData();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        searchSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        searchSwipe.setOnRefreshListener(this);

        if (actionType == 2) {//搜索
            titleLayout.setVisibility(View.GONE);
        } else {//查看所有小组
            searchLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.social_view_all_groups);
            // Shows the spinner by hand, since setRefreshing does not fire onRefresh; the
            // request's onFinish hides it again.
            searchSwipe.setRefreshing(true);
            // The callback fills groupList and groupAdapter, which initData creates once initView
            // returns.
            getGroup();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchEt.setOnEditorActionListener(this);
        groupList = new ArrayList<>();
        groupAdapter = new SocialGroupAdapter(mContext, groupList);
        searchRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchRv.setAdapter(groupAdapter);
        groupAdapter.setOnLoadMoreListener(this);
        // Enables the adapter's load-more hook, which calls onLoadMoreRequested when the end of
        // the list is reached.
        groupAdapter.openLoadMore(PAGE_SIZE, true);
        groupAdapter.setOnRecyclerViewItemClickListener(this);
        groupAdapter.setOnJoinListener(this);
    }

    public void getGroup() {
        // Offline, no request is sent. The spinner stops, and for a More load the footer is ended
        // so the adapter is not left mid-load.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            searchSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(searchRv, groupAdapter);
            }
            return;
        }
        OkGo.<UserGroup>get("https://api.app.example/v2/groups/my")
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .execute(new JsonCallback<UserGroup>(mContext, UserGroup.class) {
                    @Override
                    public void onSuccess(Response<UserGroup> response) {
                        if ("New".equals(loadDataType)) {
                            groupList.clear();
                        }
                        UserGroup userGroup = response.body();
                        groupList.addAll(userGroup.getData());
                        groupAdapter.notifyDataSetChanged();
                        // While pages remain, the last group's id becomes fromId for the next More
                        // call. For example, page 1 of 3 ending with group id 42 makes the next
                        // request start from 42. On the last page load-more is ended and fromId
                        // keeps its value.
                        if (userGroup.getCurrentPageNo() < userGroup.getTotalPageCount()) {
                            groupAdapter.notifyDataChangedAfterLoadMore(true);
                            fromId = groupList.get(groupList.size() - 1).getId();
                        } else {
                            groupAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<UserGroup> response) {
                        super.onError(response);
                        // A failed More load ends load-more; a failed New load leaves the current
                        // list as it is.
                        if ("More".equals(loadDataType)) {
                            groupAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers views that were already unbound by the time the
                        // request finishes.
                        if (searchSwipe != null && searchSwipe.isRefreshing()) {
                            searchSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Uses the same cursor paging as getGroup against the group search endpoint, and adds keywords
     * as the name filter.
     */
    public void getGroupForName() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            searchSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(searchRv, groupAdapter);
            }
            return;
        }
        OkGo.<UserGroup>get("https://api.app.example/v2/groups")
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .params("name", keywords)
                .execute(new JsonCallback<UserGroup>(mContext, UserGroup.class) {
                    @Override
                    public void onSuccess(Response<UserGroup> response) {
                        if ("New".equals(loadDataType)) {
                            groupList.clear();
                        }
                        UserGroup userGroup = response.body();
                        groupList.addAll(userGroup.getData());
                        groupAdapter.notifyDataSetChanged();
                        if (userGroup.getCurrentPageNo() < userGroup.getTotalPageCount()) {
                            groupAdapter.notifyDataChangedAfterLoadMore(true);
                            fromId = groupList.get(groupList.size() - 1).getId();
                        } else {
                            groupAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<UserGroup> response) {
                        super.onError(response);
                        if ("More".equals(loadDataType)) {
                            groupAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        searchSwipe.setRefreshing(false);
                    }
                });
        // Runs right after the request is queued, so the spinner shows for both searches and
        // load-more; onFinish turns it off.
        searchSwipe.setRefreshing(true);
    }

    @OnClick({R.id.left_iv, R.id.cancel_tv})
    public void onViewClicked(View view) {
        // Both the back icon and the cancel text simply close the screen.
        switch (view.getId()) {
            case R.id.left_iv:
                this.finish();
                break;
            case R.id.cancel_tv:
                this.finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging: New plus an empty fromId asks for the first page again.
        loadDataType = "New";
        fromId = "";
        if (actionType == 2) {
            getGroupForName();
        } else {
            getGroup();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywords = searchEt.getText().toString();
            // A query that StrUtil.isEmpty rejects is ignored. Otherwise the list is emptied at
            // once, before the new search starts.
            if (!StrUtil.isEmpty(keywords)) {
                loadDataType = "New";
                fromId = "";
                groupList.clear();
                groupAdapter.notifyDataSetChanged();
                getGroupForName();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, SocialGroupActivity.class);
        // The group object itself goes to SocialGroupActivity as the group extra, so its type must
        // be Serializable or Parcelable.
        intent.putExtra("group", groupList.get(position));
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Keeps fromId from the last response, so the next page continues after the last loaded
        // group.
        loadDataType = "More";
        if (actionType == 2) {
            getGroupForName();
        } else {
            getGroup();
        }
    }

    @Override
    public void onJoin(View view, final int postion) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Applies to the group at the tapped position. On success only the local item is
            // marked Pending and redrawn, with no reload from the server.
            OkGo.<GroupMember.Member>post("https://api.app.example/v2/groups/" + groupList.get(postion).getId() + "/members/apply")
                    .tag(this)
                    .execute(new DialogCallback<GroupMember.Member>(this, GroupMember.Member.class) {
                        @Override
                        public void onSuccess(Response<GroupMember.Member> response) {
                            groupList.get(postion).setApplyStatus("Pending");
                            groupAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }
}
