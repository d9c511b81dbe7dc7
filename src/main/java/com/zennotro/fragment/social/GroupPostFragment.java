/*
 * Shows a group's posts in a paged list with pull-to-refresh and load-more, and lets the user like
 * a post, open its replies or write a new post. The fields loadDataType and fromId are shared
 * paging state. onRefresh sets "New" and clears the cursor, onLoadMoreRequested sets "More", and
 * each non-empty page moves fromId to its last post. The group is read from the hosting
 * SocialGroupActivity, so this fragment only works inside that activity. Liking updates the local
 * count once the request succeeds. Posting or replying comes back through onActivityResult and
 * triggers a refresh when the result is OK.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.activity.social.GroupAllReplyActivity;
import com.zennotro.activity.social.SocialGroupActivity;
import com.zennotro.adapter.GroupPostAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.CommentResource;
import com.zennotro.bean.HomePost;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * 群动态
 *
 */

public class GroupPostFragment extends BaseFragment implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, GroupPostAdapter.OnItemPostClickListener {
    @BindView(R.id.post_rv)
    RecyclerView postRv;
    @BindView(R.id.post_swipe)
    SwipeRefreshLayout postSwipe;
    @BindView(R.id.post_tv)
    TextView postTv;
    @BindView(R.id.post_btn)
    Button postBtn;
    /**
     * "New" replaces the list from the start and "More" appends after fromId; it is set before
     * each getData call and read again inside the callbacks.
     */
    private String loadDataType = "New";
    private GroupPostAdapter postAdapter;
    private HomePost homePost;
    /**
     * Paging cursor holding the id of the last post shown; it starts null and onRefresh resets it
     * to an empty string.
     */
    private String fromId;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by a
     * notify call rather than reassigned.
     */
    private ArrayList<HomePost.Post> postList;
    private UserGroup.Group group;
    private LinearLayoutManager layoutManager;
    private static final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * One request code serves both the share screen and the reply screen, so an OK result from
     * either refreshes the list.
     */
    private static final int REQUEST_POST = 1;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_group_post;
    }

    /**
     * Runs once the views are bound; initData must come first because getData reads group and
     * postAdapter.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        postSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        postSwipe.setOnRefreshListener(this);
        initData();
        getData();
    }

    private void initData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        group = ((SocialGroupActivity) mContext).group;
        postList = new ArrayList<>();
        postAdapter = new GroupPostAdapter(mContext, postList);
        postAdapter.setOnLoadMoreListener(this);
        postAdapter.openLoadMore(PAGE_SIZE, true);
        layoutManager = new LinearLayoutManager(mContext);
        postRv.setLayoutManager(layoutManager);
        postRv.setAdapter(postAdapter);
        postAdapter.setOnRecyclerViewItemClickListener(this);
        postAdapter.setOnItemPostClickListener(this);
        // The post button shows only when StrUtil.isEmpty reports a role type for the current user
        // in this group.
        if (StrUtil.isEmpty(group.getRoleType())) {
            postBtn.setVisibility(View.GONE);
        } else {
            postBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When offline, stops the spinner and, during load-more, ends the footer so it does not stay
     * spinning. When online, requests one page tagged with this fragment using the current
     * loadDataType and fromId.
     */
    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            postSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(postRv, postAdapter);
            }
        } else {
            postSwipe.setRefreshing(true);
            OkGo.<HomePost>get("https://api.app-service.example/v2/groups/" + group.getId() + "/posts").tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType",loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<HomePost>(mContext, HomePost.class) {
                        @Override
                        public void onSuccess(Response<HomePost> response) {
                            homePost = response.body();
                            // A null or empty page clears the list on a refresh and ends load-more.
                            if (homePost.getData() != null && homePost.getData().size() > 0) {
                                if ("New".equals(loadDataType)) {
                                    postList.clear();
                                }
                                postList.addAll(homePost.getData());
                                // Example: 10 new posts appended to 20 give a cursor equal to the
                                // id at index 29, and the next "More" request starts after that
                                // post.
                                fromId = postList.get(postList.size() - 1).getId();
                                postAdapter.notifyDataSetChanged();
                                // Example: page 2 of 3 keeps load-more on, while page 3 of 3 turns
                                // it off.
                                if (homePost.getCurrentPageNo() < homePost.getTotalPageCount()) {
                                    postAdapter.notifyDataChangedAfterLoadMore(true);
                                } else {
                                    postAdapter.notifyDataChangedAfterLoadMore(false);
                                }
                            } else {
                                if ("New".equals(loadDataType)) {
                                    postList.clear();
                                }
                                postAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<HomePost> response) {
                            super.onError(response);
                            if ("More".equals(loadDataType)) {
                                postAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (postSwipe != null && postSwipe.isRefreshing()) {
                                postSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Likes the post at pos; the callback indexes postList again when the response arrives, and a
     * network check precedes the request.
     */
    public void postDig(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<String>post("https://api.app-service.example/v2/groups/" + group.getId() + "/posts/" + postList.get(pos).getId() + "/dig").tag(mContext)
                    .execute(new JsonCallback<String>(mContext, String.class) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Updates the local item instead of reloading the page: marks it liked
                            // and adds one to its count.
                            postList.get(pos).setLiked(true);
                            postList.get(pos).setLikeCount(postList.get(pos).getLikeCount() + 1);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        loadDataType = "More";
        getData();
    }

    @OnClick(R.id.post_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.post_btn:
                // Opens the share screen in group mode for this group and waits for its result.
                Intent share = new Intent(mContext, ShareActivity.class);
                share.putExtra("isGroup", true);
                share.putExtra("groupId", group.getId());
                startActivityForResult(share, REQUEST_POST);
                break;
        }
    }

    @Override
    public void onCommentClick(CommentResource commentResource, int position) {
        Intent intent = new Intent(mContext, GroupAllReplyActivity.class);
        intent.putExtra("groupId", group.getId());
        intent.putExtra("postId", postList.get(position).getId());
        startActivityForResult(intent, REQUEST_POST);
    }

    @Override
    public void onPraiseClick(int mCirclePosition) {
        if (!postList.get(mCirclePosition).isLiked()) {
            postDig(mCirclePosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            // Shows the spinner at once; onRefresh then resets paging and reloads the first page.
            postSwipe.setRefreshing(true);
            onRefresh();
        }
    }
}
