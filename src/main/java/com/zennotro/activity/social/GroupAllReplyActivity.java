/*
 * Shows the replies to one group post as a paged, pull-to-refresh list, and lets the user dig a
 * reply or start a new post or reply. groupId and postId come from the launching intent and form
 * every request path. getData fetches a page after the fromId cursor, and loadDataType decides
 * whether that page replaces replyList or extends it. postDig sends digs, and diggingIds keeps at
 * most one request per reply in flight. A finished post or reply returns through onActivityResult,
 * and each change is passed on to the caller as RESULT_OK.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.adapter.GroupPostReplyAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.GroupPostReply;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.HashSet;

public class GroupAllReplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GroupPostReplyAdapter.OnItemDigClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.reply_swipe)
    SwipeRefreshLayout replySwipe;
    @BindView(R.id.reply_rv)
    RecyclerView replyRv;
    @BindView(R.id.reply_layout)
    FrameLayout replyLayout;

    private GroupPostReplyAdapter replyAdapter;
    private ArrayList<GroupPostReply.PostReply> replyList;
    /**
     * Ids of replies whose dig request is in flight. An id is added before the request and removed
     * in onFinish, which runs after success and failure alike.
     */
    private final HashSet<String> diggingIds = new HashSet<String>();

    private String groupId, postId;
    /**
     * These request codes tell onActivityResult whether ShareActivity or GroupReplyActivity
     * returned.
     */
    private final static int REQUEST_POST = 1;
    private final static int REQUEST_REPLY = 2;

    /**
     * The same value sets the request's pageSize and the adapter's load-more threshold.
     */
    private final static int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    private String loadDataType = "New";
    /**
     * Id of the last loaded reply. It is null before the first page and empty after a refresh.
     */
    private String fromId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_all_reply;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
        // setRefreshing does not fire onRefresh, so the first load runs with New and a null
        // cursor.
        replySwipe.setRefreshing(true);
        getData();
    }

    private void initView() {
        replySwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        replySwipe.setOnRefreshListener(this);

        titleTv.setText(R.string.social_group_post_all_reply_title);
        rightTv.setText(R.string.social_group_post_btn);
        rightTv.setVisibility(View.VISIBLE);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        postId = getIntent().getStringExtra("postId");
        replyList = new ArrayList<GroupPostReply.PostReply>();
        replyAdapter = new GroupPostReplyAdapter(mContext, replyList);
        replyAdapter.setOnLoadMoreListener(this);
        replyAdapter.openLoadMore(PAGE_SIZE, true);
        replyRv.setLayoutManager(new LinearLayoutManager(mContext));
        replyRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        replyRv.setAdapter(replyAdapter);

        replyAdapter.setOnItemDigClickListener(this);
    }

    public void getData() {
        // Offline, no request is made: the spinner stops and, for a next-page load, LoadMoreUtil
        // closes load-more.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            replySwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(replyRv, replyAdapter);
            }
        } else {
            OkGo.<GroupPostReply>get("https://api.service.example/v2/groups/" + groupId + "/posts/" + postId)
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<GroupPostReply>(mContext, GroupPostReply.class) {
                        @Override
                        public void onSuccess(Response<GroupPostReply> response) {
                            GroupPostReply groupPostReply = response.body();
                            // A null or empty page clears the list on a refresh and ends load-more.
                            if (groupPostReply.getData() != null && groupPostReply.getData().size() > 0) {
                                // Only a refresh clears first, so a More page extends the list.
                                if ("New".equals(loadDataType)) {
                                    replyList.clear();
                                }
                                replyList.addAll(groupPostReply.getData());
                                // the last loaded reply is the cursor for the next page
                                fromId = replyList.get(replyList.size() - 1).getId();
                                replyAdapter.notifyDataSetChanged();

                                // Example: page 2 of 2 holding 5 replies, loaded as More, appends
                                // all 5, moves fromId to the fifth reply's id and turns load-more
                                // off.
                                if (groupPostReply.getCurrentPageNo() < groupPostReply.getTotalPageCount()) {
                                    replyAdapter.notifyDataChangedAfterLoadMore(true);
                                } else {
                                    replyAdapter.notifyDataChangedAfterLoadMore(false);
                                }
                            } else {
                                if ("New".equals(loadDataType)) {
                                    replyList.clear();
                                }
                                replyAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<GroupPostReply> response) {
                            super.onError(response);
                            // A failed refresh leaves the current list in place, and only a failed
                            // next-page request closes load-more.
                            if ("More".equals(loadDataType)) {
                                replyAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Unbinding nulls replySwipe, and a late reply can arrive after that.
                            if (null != replySwipe && replySwipe.isRefreshing()) {
                                replySwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.left_iv, R.id.right_tv, R.id.reply_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // ShareActivity opens in group mode for this group. A RESULT_OK under REQUEST_POST
                // then closes this screen.
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("isGroup", true);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, REQUEST_POST);
                break;
            case R.id.reply_layout:
                // Replying needs both ids. A RESULT_OK under REQUEST_REPLY then reloads this list.
                Intent replyIntent = new Intent(mContext, GroupReplyActivity.class);
                replyIntent.putExtra("groupId", groupId);
                replyIntent.putExtra("postId", postId);
                startActivityForResult(replyIntent, REQUEST_REPLY);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        // An empty cursor restarts paging from the first reply.
        fromId = "";
        getData();
    }

    @Override
    public void onDigClick(int mCirclePosition) {
        // A tap is ignored when the reply is already liked or its dig is still pending, so
        // repeated taps send at most one request per reply.
        if (!replyList.get(mCirclePosition).isLiked() && !diggingIds.contains(replyList.get(mCirclePosition).getId())) {
            postDig(mCirclePosition);
        }
    }

    public void postDig(int pos) {
        // Offline, the tap only shows a toast and leaves diggingIds untouched.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // The id is copied so that onFinish removes the same entry that was added here.
            final String replyId = replyList.get(pos).getId();
            diggingIds.add(replyId);
            OkGo.<String>post("https://api.service.example/v2/groups/" + groupId + "/posts/" + replyList.get(pos).getId() + "/dig")
                    .tag(mContext)
                    .execute(new JsonCallback<String>(mContext, String.class) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The reply is updated locally with no refetch, so a count of 4
                            // becomes 5. RESULT_OK tells the caller that something changed.
                            replyList.get(pos).setLiked(true);
                            replyList.get(pos).setLikeCount(replyList.get(pos).getLikeCount() + 1);
                            replyAdapter.notifyDataSetChanged();
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            diggingIds.remove(replyId);
                        }
                    });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // fromId stays at the last loaded reply, so the server continues after it.
        loadDataType = "More";
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new post passes RESULT_OK on and closes this screen. A new reply reloads from the
        // first page and passes RESULT_OK on while the screen stays open.
        if (requestCode == REQUEST_POST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            onRefresh();
            setResult(RESULT_OK);
        }
    }
}
