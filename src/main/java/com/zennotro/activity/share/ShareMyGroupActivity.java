/*
 * Lists the user's groups page by page and returns the one tapped as this screen's result.
 * initAllMembersView builds the adapter over groupList, shows the spinner and calls getData, which
 * sends pageSize, loadDataType and the fromId cursor and merges the reply into groupList.
 * Pull-to-refresh sets loadDataType to New and resets the cursor. The adapter's load-more callback
 * sets More, so the next page is appended after the last loaded group. onItemClick marks the
 * tapped group and stores its id and name as the RESULT_OK extras.
 */
package com.zennotro.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.ShareMyGroupAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class ShareMyGroupActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.group_rv)
    RecyclerView groupRv;
    @BindView(R.id.group_swipe)
    SwipeRefreshLayout groupSwipe;

    /**
     * The adapter is built over this same list, so it is only cleared or appended to, never
     * reassigned.
     */
    private ArrayList<UserGroup.Group> groupList;
    private ShareMyGroupAdapter groupAdapter;
    private final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * New makes a reply replace groupList and More makes it append; More also decides whether a
     * failed or offline request has to close load-more. The value is sent to the server as it
     * stands.
     */
    private String loadDataType = "New";
    /**
     * fromId is null until a page with more pages after it arrives or a refresh empties it;
     * groupId starts as the caller's preselected group and becomes the tapped one.
     */
    private String fromId, groupId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_share_my_group;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.share_my_group_title);
        groupSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        groupSwipe.setOnRefreshListener(this);

        initData();
        // initData must run first because getData's callbacks use groupList and groupAdapter;
        // setRefreshing does not call onRefresh, so this first load keeps New and a null cursor.
        groupSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        groupList = new ArrayList<UserGroup.Group>();
        groupAdapter = new ShareMyGroupAdapter(mContext, groupList);
        groupAdapter.setChecked(groupId);
        groupRv.setLayoutManager(new LinearLayoutManager(mContext));
        groupRv.setAdapter(groupAdapter);

        groupAdapter.setOnRecyclerViewItemClickListener(this);
        groupAdapter.setOnLoadMoreListener(this);
        groupAdapter.openLoadMore(PAGE_SIZE, true);
    }

    public void getData() {
        // Offline, nothing is sent: the spinner stops and a pending next-page load is closed
        // through LoadMoreUtil.
        if (DeviceTools.isConnected(mContext)) {
            OkGo.<UserGroup>get("https://api.service.example/v2/groups/my")
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<UserGroup>(mContext, UserGroup.class) {
                        @Override
                        public void onSuccess(Response<UserGroup> response) {
                            // Clearing only on New lets a refresh replace the list while a More
                            // page extends it.
                            if ("New".equals(loadDataType)) {
                                groupList.clear();
                            }

                            UserGroup userGroup = response.body();

                            groupList.addAll(userGroup.getData());
                            groupAdapter.notifyDataSetChanged();

                            // Example: on page 1 of 3, load-more stays on and the cursor moves to
                            // the last group's id; on page 3 of 3, load-more turns off and fromId
                            // keeps its old value.
                            if (userGroup.getCurrentPageNo() < userGroup.getTotalPageCount()) {
                                groupAdapter.notifyDataChangedAfterLoadMore(true);
                                // the last loaded item is the cursor for the next page
                                fromId = groupList.get(groupList.size() - 1).getId();
                            } else {
                                groupAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<UserGroup> response) {
                            super.onError(response);
                            // A failed refresh keeps the old list, and only a failed next-page
                            // request closes load-more.
                            if ("More".equals(loadDataType)) {
                                groupAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Unbinding nulls groupSwipe, so this check covers a reply that
                            // arrives after that.
                            if (null != groupSwipe && groupSwipe.isRefreshing()) {
                                groupSwipe.setRefreshing(false);
                            }
                        }
                    });
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            groupSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(groupRv, groupAdapter);
            }
        }
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The screen stays open after a tap. Each later tap replaces the result, so the caller
        // gets the last group picked.
        groupId = groupList.get(position).getId();
        groupAdapter.setChecked(groupId);
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupList.get(position).getName());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        // An empty cursor asks for the list from its start.
        fromId = "";
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // fromId keeps the value the last page set, so the request continues after the last loaded
        // group.
        loadDataType = "More";
        getData();
    }
}
