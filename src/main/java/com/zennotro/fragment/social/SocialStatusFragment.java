/*
 * Shows a paged feed of social posts in a pull-to-refresh list, lets the user like or unlike posts
 * and write comments or replies through a bottom input bar, and puts posts received on the event
 * bus at the top of the list. getData fetches pages using the shared loadDataType and fromId
 * cursor: a refresh resets to "New" and replaces the list, while load-more sends "More" with the
 * id of the last loaded post and appends. Like, unlike and comment requests change the Post at a
 * list position in place and then redraw the whole adapter. A global layout listener on the
 * comment field measures the soft keyboard and hides the input bar when the keyboard closes;
 * touching or scrolling the list while the bar is open also hides it. The event bus registration
 * made in initAllMembersView is undone in onDestroy.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.adapter.SocialStatusAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.CommentResource;
import com.zennotro.bean.HomePost;
import com.zennotro.bean.LikeResource;
import com.zennotro.bean.PostCommentConfig;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.KeyboardUtils;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CommentListTextView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for refresh, load-more, list touches and per-post like and comment
 * clicks, so all paging and comment state lives in the fields below.
 */
public class SocialStatusFragment extends BaseFragment implements BaseQuickAdapter.OnRecyclerViewItemClickListener
        , BaseQuickAdapter.RequestLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener
        , View.OnTouchListener
        , SocialStatusAdapter.OnItemPostClickListener {

    @BindView(R.id.status_swipe)
    SwipeRefreshLayout statusSwipe;
    @BindView(R.id.comment_et)
    EditText commentEt;
    @BindView(R.id.send_btn)
    Button sendBtn;
    @BindView(R.id.comment_layout)
    LinearLayout commentLayout;
    @BindView(R.id.status_rv)
    RecyclerView statusRv;
    @BindView(R.id.share_iv)
    ImageView shareIv;

    private SocialStatusAdapter statusAdapter;
    private ArrayList<HomePost.Post> statusList;
    private HomePost socialStatus;
    private LinearLayoutManager layoutManager;
    /**
     * Sent as the pageSize request parameter and also given to the adapter's load-more setup, so
     * both sides use the same page length.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Either "New" or "More"; getData reads it to decide whether a response replaces or extends
     * the list and whether a failure ends load-more.
     */
    private String loadDataType = "New";
    /**
     * Paging cursor: empty for the first page, then the id of the last post in statusList after
     * each successful response.
     */
    private String fromId = "";
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Text captured from the input field when send is pressed; postComment puts it in the request
     * body.
     */
    private String commentStr;
    /**
     * Position in statusList of the post being commented on, set by onCommentClick and read again
     * inside postComment's success callback.
     */
    private int posComment;
    /**
     * Read by the keyboard listener and getListViewOffset; while it is null the list is not
     * scrolled when the keyboard opens.
     */
    private PostCommentConfig commentConfig;
    /**
     * Comment being replied to; null means a top-level comment, and its id becomes replyCommentId
     * in the request body.
     */
    private CommentResource commentResource;
    private CharSequence defaultCommentHint;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_social_status;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

        // Registered before the first fetch so posts sent on the bus are not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        statusSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        statusSwipe.setOnRefreshListener(this);

        // The list and adapter must exist before getData, because its callbacks write to
        // statusList and statusAdapter.
        setViewTreeObserver();

        initData();

        getData();
    }

    private void initData() {
        // Captured before any reply changes the hint, so onCommentClick can restore it for
        // top-level comments.
        defaultCommentHint = commentEt.getHint();
        statusList = new ArrayList<>();
        statusAdapter = new SocialStatusAdapter(mContext, statusList);
        statusAdapter.setOnLoadMoreListener(this);
        statusAdapter.openLoadMore(PAGE_SIZE,true);
        layoutManager = new LinearLayoutManager(mContext);
        statusRv.setLayoutManager(layoutManager);
        statusRv.setAdapter(statusAdapter);
        statusAdapter.setOnRecyclerViewItemClickListener(this);
        statusAdapter.setOnItemPostClickListener(this);
        // onTouch consumes touches while the comment bar is shown, so a tap on the list only
        // closes the bar.
        statusRv.setOnTouchListener(this);
        statusRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change while the field is visible closes the bar and its
                // keyboard.
                if (commentEt.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });
        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Keeps send disabled whenever StrUtil.isEmpty reports the text empty.
                if (StrUtil.isEmpty(str)) {
                    sendBtn.setEnabled(false);
                } else {
                    sendBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Offline, the spinner is stopped and, for a load-more, the footer is ended through
     * LoadMoreUtil so it does not stay in the loading state.
     */
    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            statusSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(statusRv, statusAdapter);
            }
            return;
        } else {
            // The spinner shows for both a refresh and a load-more; onFinish clears it whatever
            // the result.
            statusSwipe.setRefreshing(true);
        }
        OkGo.<HomePost>get("https://api.social.example/v2/posts/feeds")
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .execute(new JsonCallback<HomePost>(mContext, HomePost.class) {
                    @Override
                    public void onSuccess(Response<HomePost> response) {
                        socialStatus = response.body();
                        // A "New" response replaces the list; a "More" response is appended to it.
                        if ("New".equals(loadDataType)) {
                            statusList.clear();
                        }
                        statusList.addAll(socialStatus.getData());
                        // The last post's id becomes the next fromId; after a first page of 50
                        // posts, the next load-more sends the 50th post's id.
                        if (statusList.size() > 0)
                            fromId = statusList.get(statusList.size() - 1).getId();
                        statusAdapter.notifyDataSetChanged();
                        // Load-more stays enabled only while pages remain: page 2 of 3 keeps it
                        // on, page 3 of 3 turns it off.
                        if (socialStatus.getCurrentPageNo() < socialStatus.getTotalPageCount()) {
                            statusAdapter.notifyDataChangedAfterLoadMore(true);
                        } else {
                            statusAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<HomePost> response) {
                        super.onError(response);
                        // A failed load-more disables further paging; a failed refresh leaves
                        // paging as it was.
                        if ("More".equals(loadDataType)) {
                            statusAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Null-checked because this runs when the request finishes, not when it
                        // was sent.
                        if (statusSwipe != null && statusSwipe.isRefreshing()) {
                            statusSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting both fields makes the next response replace the list starting from the first
        // page.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        // fromId is left as set by the last successful response, so the request continues from the
        // last post shown.
        loadDataType = "More";
        getData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch; returning false lets the list scroll and handle
        // clicks normally.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        }
        return false;
    }

    private void setViewTreeObserver() {
        ViewTreeObserver swipeRefreshLayoutVTO = commentEt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The window's visible frame shrinks by the keyboard's height when the keyboard is
                // open.
                Rect r = new Rect();
                commentEt.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = commentEt.getRootView().getHeight();
                // Pinning the frame top to the status bar height makes the keyboard size come out
                // the same whatever top the frame reports.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // Example: root height 1920, visible bottom 1100, top 72 gives 1920 - (1100 - 72)
                // = 892; with no keyboard, bottom 1920 gives 72.
                int keyboardH = screenH - (r.bottom - r.top);
                // Global layout fires on every layout pass, so work is done only when the measured
                // height changes.
                if (keyboardH == currentKeyboardH) {
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = commentEt.getHeight();
                // Values under 150 pixels, such as the 72 above, are treated as a closed keyboard,
                // and the input bar is hidden with it.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // Scrolls the selected post so that its bottom, or the replied comment's bottom,
                // sits just above the input bar.
                if (layoutManager != null && commentConfig != null) {
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, getListViewOffset(commentConfig));
                }
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; if it is not found the height
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void updateEditTextBodyVisible(int visibility, CommentResource config) {
        // Every call overwrites the reply target, so hiding the bar with null also clears any
        // pending reply.
        commentResource = config;
        commentLayout.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            commentEt.requestFocus();
            //弹出键盘
            KeyboardUtils.showSoftInput(commentEt.getContext(), commentEt);
        } else if (View.GONE == visibility) {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(commentEt.getContext(), commentEt);
        }

    }

    /**
     * Fills selectCircleItemH and selectCommentItemOffset, which getListViewOffset uses; the child
     * index is the post's position minus the first visible position, e.g. post 7 with first
     * visible 5 is child 2.
     */
    private void measureCircleItemHighAndCommentItemOffset(PostCommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == PostCommentConfig.Type.REPLY) {
            //回复评论的情况
            CommentListTextView commentLv = (CommentListTextView) selectCircleItem.findViewById(R.id.comment_tv);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                selectCommentItemOffset = 0;
                View parentView = commentLv;
                // Walks up from the comment view to the post's root view, adding at each level the
                // space between the child's bottom and its parent's bottom, giving the comment's
                // distance above the post's bottom.
                do {
                    int subItemBottom = parentView.getBottom();
                    parentView = (View) parentView.getParent();
                    if (parentView != null) {
                        //累加计算
                        selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                    }
                } while (parentView != null && parentView != selectCircleItem);
            }

        }

    }

    /**
     * Returns the pixel offset at which the post's top is placed so its bottom meets the top of
     * the input bar.
     */
    private int getListViewOffset(PostCommentConfig config) {
        if (config == null)
            return 0;
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headerview除外。
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        if (config.commentType == PostCommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        LogUtil.i("TAG", "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    @Override
    public void onCommentClick(CommentResource comment, int position) {
        commentResource = comment;
        posComment = position;
        if (commentResource != null)
            commentEt.setHint(getResources().getString(R.string.post_comment_reply) + commentResource.getName() + ":");
        else
            commentEt.setHint(defaultCommentHint);
        updateEditTextBodyVisible(View.VISIBLE, comment);
    }

    @Override
    public void onPraiseClick(int mCirclePosition) {
        // Chooses the request from the post's local liked flag, so each tap toggles the current
        // state.
        if (statusList.get(mCirclePosition).isLiked())
            delLike(mCirclePosition);
        else
            postLike(mCirclePosition);
    }

    /**
     * On success the returned like is added to the post's likes, creating the list if it is
     * absent, and the post is marked liked.
     */
    public void postLike(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<LikeResource>post("https://api.social.example/v2/posts/" + statusList.get(pos).getId() + "/likes")
                    .tag(mContext)
                    .execute(new JsonCallback<LikeResource>(mContext, LikeResource.class) {
                        @Override
                        public void onSuccess(Response<LikeResource> response) {
                            ArrayList<LikeResource> likes = statusList.get(pos).getLikeResources();
                            if (likes == null)
                                likes = new ArrayList<>();
                            likes.add(response.body());
                            statusList.get(pos).setLikeResources(likes);
                            statusList.get(pos).setLiked(true);
                            statusAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * On success the first like whose memberId matches the returned one is removed and the post is
     * marked unliked, even if no like matched.
     */
    public void delLike(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<LikeResource>delete("https://api.social.example/v2/posts/" + statusList.get(pos).getId() + "/likes")
                    .tag(mContext)
                    .execute(new JsonCallback<LikeResource>(mContext, LikeResource.class) {
                        @Override
                        public void onSuccess(Response<LikeResource> response) {
                            ArrayList<LikeResource> likes = statusList.get(pos).getLikeResources();
                            if (likes != null && likes.size() > 0) {
                                for (LikeResource likeResource : likes) {
                                    if (likeResource.getMemberId().equals(response.body().getMemberId())) {
                                        likes.remove(likeResource);
                                        // Stopping right after the removal is required, since
                                        // continuing a for-each over a list changed this way
                                        // throws ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                            statusList.get(pos).setLikeResources(likes);
                            statusList.get(pos).setLiked(false);
                            statusAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Posts commentStr to the post at posComment, with replyCommentId empty for a top-level
     * comment; on success the returned comment is appended to that post's comments.
     */
    public void postComment() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("text", commentStr);
                object.put("replyCommentId", (commentResource == null) ? "" : commentResource.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<CommentResource>post("https://api.social.example/v2/posts/" + statusList.get(posComment).getId() + "/comments")
                    .tag(mContext)
                    .upJson(object.toString())
                    .execute(new DialogCallback<CommentResource>((Activity) mContext, CommentResource.class) {
                        @Override
                        public void onSuccess(Response<CommentResource> response) {
                            ArrayList<CommentResource> comments = statusList.get(posComment).getCommentResources();
                            if (comments == null)
                                comments = new ArrayList<>();
                            comments.add(response.body());
                            statusList.get(posComment).setCommentResources(comments);
                            statusAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePost.Post event) {
        statusList.add(0, event);
        statusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.send_btn, R.id.share_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                // Order matters: the text and the reply target are read while postComment builds
                // its body, before the field is cleared and the bar hide resets commentResource to
                // null.
                commentStr = commentEt.getText().toString();
                postComment();
                commentEt.setText("");
                updateEditTextBodyVisible(View.GONE, null);
                break;
            case R.id.share_iv:
                // Opens the share screen with no extras.
                Intent share = new Intent(mContext, ShareActivity.class);
                startActivity(share);
                break;
        }
    }
}
