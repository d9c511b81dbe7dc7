/*
 * Lists either the accounts the signed-in user follows or those following them, chosen by the
 * isFollowing extra, with pull-to-refresh and paged loading. Both paths go through getFollowers,
 * which reads the shared fields loadDataType and fromId. A refresh sets "New" with an empty fromId
 * and replaces the list, while a load-more sets "More" and appends items after the id of the last
 * loaded one. Each response tells the adapter whether more pages remain, and tapping an item opens
 * that member's social profile.
 */
package com.zennotro.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.adapter.FollowAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserFollow;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class FollowActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used both as the request's pageSize parameter and as the value passed to the adapter's
     * openLoadMore.
     */
    private static final int PAGE_SIZE = 50;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.follow_rv)
    RecyclerView followRv;
    @BindView(R.id.follow_swipe)
    SwipeRefreshLayout followSwipe;
    private boolean isFollowing;
    private String url;
    private UserFollow userFollow;
    /**
     * "New" makes the next response replace the list and "More" makes it append; onRefresh and
     * onLoadMoreRequested set it before each fetch.
     */
    private String loadDataType = "New";
    /**
     * Id of the last item loaded, sent as the paging cursor; it is empty for the first page.
     */
    private String fromId = "";
    private ArrayList<UserFollow.Follow> followList;
    private FollowAdapter followAdapter;


    @Override
    public int getContentViewId() {
        return R.layout.acitivyt_follow;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // A missing extra defaults to false, which gives the followers list.
        isFollowing = getIntent().getBooleanExtra("isFollowing", false);
        if (isFollowing) {
            titleTv.setText(R.string.me_following);
            // Both urls use the id from the cached user detail, so this screen always lists the
            // signed-in user's connections.
            url = "https://api.service.example/v2/followers/" + Config.getInstance().userDetail.getId() + "/followees";
        } else {
            url = "https://api.service.example/v2/followers/" + Config.getInstance().userDetail.getId() + "/followers";
            titleTv.setText(R.string.me_followers);
        }
        followSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        followSwipe.setOnRefreshListener(this);
        initData();
        // The spinner is shown by hand for the first load because setRefreshing(true) does not
        // call onRefresh; onFinish hides it again.
        followSwipe.setRefreshing(true);
        getFollowers();
    }

    /**
     * Must run before getFollowers, since the response callbacks write into followList and
     * followAdapter.
     */
    public void initData() {
        followList = new ArrayList<>();
        followAdapter = new FollowAdapter(mContext, followList);
        followRv.setLayoutManager(new LinearLayoutManager(mContext));
        followRv.setAdapter(followAdapter);
        followAdapter.setOnLoadMoreListener(this);
        followAdapter.openLoadMore(PAGE_SIZE, true);
        followAdapter.setOnRecyclerViewItemClickListener(this);
    }

    public void getFollowers() {
        // When offline, the spinner is stopped and a pending load-more is ended, so the list is
        // not left in its loading state.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            followSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(followRv, followAdapter);
            }
            return;
        }
        OkGo.<UserFollow>get(url)
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("applyStatus", "Approved")
                .params("fromId", fromId)
                .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                    @Override
                    public void onSuccess(Response<UserFollow> response) {
                        userFollow = response.body();
                        if ("New".equals(loadDataType)) {
                            followList.clear();
                        }
                        followList.addAll(userFollow.getData());
                        followAdapter.notifyDataSetChanged();
                        // More pages remain: the next request starts after the last loaded item
                        if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                            followAdapter.notifyDataChangedAfterLoadMore(true);
                            // Example: on page 1 of 3 with 50 items, fromId becomes the 50th
                            // item's id and the next "More" request starts after it. On the last
                            // page, fromId is left unchanged and load-more is switched off.
                            fromId = followList.get(followList.size() - 1).getId();
                        } else {
                            followAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<UserFollow> response) {
                        super.onError(response);
                        // A failed load-more turns further loading off, while a failed refresh
                        // leaves the load-more state as it was.
                        if ("More".equals(loadDataType)) {
                            followAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers the callback arriving after the views have been
                        // unbound.
                        if (followSwipe != null && followSwipe.isRefreshing()) {
                            followSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @OnClick({R.id.left_iv})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getFollowers();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, SocialMemberActivity.class);
        // The click position indexes followList directly to find the member to open.
        intent.putExtra("memberId", followList.get(position).getMemberId());
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // fromId keeps the value from the last successful page, so this request continues from
        // there.
        loadDataType = "More";
        getFollowers();
    }
}
