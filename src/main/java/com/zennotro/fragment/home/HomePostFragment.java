/*
 * Shows a member's post feed in a paged, pull-to-refresh RecyclerView and lets the user like,
 * unlike and comment on posts. getData fetches pages using loadDataType and fromId as a cursor: a
 * refresh resets them to "New" and empty so the page replaces postList, while a load-more request
 * sets "More" so results are appended and fromId moves to the last post's id. Like, unlike and
 * comment responses patch the matching entry in postList and redraw the adapter instead of
 * refetching. The comment bar opens when a comment is tapped and closes on a list touch, the back
 * key, send, or when a global layout change shows the keyboard has closed. Posts delivered over
 * EventBus are put at the top of the list.
 */
package com.zennotro.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.adapter.HomePostAdapter;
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
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePostFragment extends BaseFragment implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, HomePostAdapter.OnItemPostClickListener, TextView.OnEditorActionListener {
    /**
     * Page size sent with every feed request and also handed to the adapter's openLoadMore.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Request code for the ShareActivity launch, used to recognise its result.
     */
    private static final int REQUEST_POST = 1;
    @BindView(R.id.post_swipe)
    SwipeRefreshLayout postSwipe;
    @BindView(R.id.post_rv)
    RecyclerView postRv;
    @BindView(R.id.comment_et)
    EditText commentEt;
    @BindView(R.id.send_btn)
    Button sendBtn;
    @BindView(R.id.comment_layout)
    LinearLayout commentLayout;
    @BindView(R.id.share_iv)
    ImageView shareIv;
    private LinearLayoutManager layoutManager;
    private HomePostAdapter postAdapter;
    private ArrayList<HomePost.Post> postList;

    /**
     * Paging mode: "New" makes a successful load replace postList, "More" makes it append; it also
     * decides whether the offline and error paths end the load-more footer.
     */
    private String loadDataType = "New";
    /**
     * Cursor for the next page: the id of the last post in postList after each non-empty load, and
     * empty after a refresh.
     */
    private String fromId = "";
    private String commentStr;

    /**
     * Owner of the fetched feed; initData falls back to the stored "userId" preference when it is
     * empty.
     */
    private String memberId;
    private HomePost homePost;
    /**
     * Index in postList of the post whose comment bar is open; postComment sends to and updates
     * this post.
     */
    private int posComment;

    private boolean isNeedShare = true;
    /**
     * Comment being replied to, or null for a comment on the post itself; sent as replyCommentId.
     */
    private CommentResource commentResource;
    /**
     * Hint captured from the layout so it can be restored after a reply hint replaced it.
     */
    private CharSequence defaultCommentHint;

    public HomePostFragment() {
    }

    /**
     * Arguments are kept only in fields, not in a Bundle, so an instance recreated through the
     * empty constructor has a null memberId and isNeedShare true; initData then uses the stored
     * userId.
     */
    @SuppressLint("ValidFragment")
    public HomePostFragment(String memberId, boolean isNeedShare) {
        this.memberId = memberId;
        this.isNeedShare = isNeedShare;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_post;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Needed for onEvent to receive new posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        postSwipe.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        postSwipe.setOnRefreshListener(this);
        setViewTreeObserver();
        // initData must come first: getData uses postAdapter, postRv and the memberId that
        // initData resolves.
        initData();
        getData();
    }

    private void initData() {
        if (StrUtil.isEmpty(memberId)) {
            memberId = PreferenceUtils.getString(mContext, "userId");
        }
        postList = new ArrayList<>();
        postAdapter = new HomePostAdapter(mContext, postList);
        postAdapter.setOnLoadMoreListener(this);
        // Turns on the adapter's load-more callback with PAGE_SIZE; scrolling to the end then
        // calls onLoadMoreRequested.
        postAdapter.openLoadMore(PAGE_SIZE, true);
        layoutManager = new LinearLayoutManager(mContext);
        postRv.setLayoutManager(layoutManager);
        postRv.setAdapter(postAdapter);
        postAdapter.setOnRecyclerViewItemClickListener(this);
        postAdapter.setOnItemPostClickListener(this);
        // A touch on the list closes an open comment bar, see onTouch.
        postRv.setOnTouchListener(this);
        defaultCommentHint = commentEt.getHint();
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
                // The send button stays disabled while the text is empty, so the button path
                // cannot send an empty comment.
                if (StrUtil.isEmpty(str)) {
                    sendBtn.setEnabled(false);
                } else {
                    sendBtn.setEnabled(true);
                }
            }
        });

        if (isNeedShare) {
            shareIv.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        // Offline: stop the spinner and, for a load-more request, end the footer so it does not
        // stay in its loading state.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            postSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(postRv, postAdapter);
            }
        } else {
            // The spinner shows for both refresh and load-more; onFinish turns it off.
            postSwipe.setRefreshing(true);
            // Query parameters form the cursor: after a first page whose last post id is "p50", a
            // load-more sends loadDataType=More and fromId=p50.
            OkGo.<HomePost>get("https://api.sample.example/v2/posts/" + memberId)
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<HomePost>(mContext, HomePost.class) {
                        @Override
                        public void onSuccess(Response<HomePost> response) {
                            homePost = response.body();
                            // Only a non-empty page changes postList; a null or empty data list
                            // just tells the adapter no further pages follow, leaving the current
                            // list in place.
                            if (homePost.getData() != null && homePost.getData().size() > 0) {
                                if ("New".equals(loadDataType)) {
                                    postList.clear();
                                }
                                postList.addAll(homePost.getData());
                                // Advances the cursor to the last post now held; after a "New"
                                // load this is the last post of the fresh page.
                                fromId = postList.get(postList.size() - 1).getId();
                                postAdapter.notifyDataSetChanged();
                                // More pages remain while currentPageNo is below totalPageCount:
                                // page 2 of 3 keeps load-more on, page 3 of 3 turns it off.
                                if (homePost.getCurrentPageNo() < homePost.getTotalPageCount()) {
                                    postAdapter.notifyDataChangedAfterLoadMore(true);
                                } else {
                                    postAdapter.notifyDataChangedAfterLoadMore(false);
                                }
                            } else {
                                postAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<HomePost> response) {
                            super.onError(response);
                            // A failed refresh leaves the list and the load-more state as they
                            // were; only a failed load-more ends the footer.
                            if ("More".equals(loadDataType)) {
                                postAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or error, so the spinner started above is cleared
                            // here; postSwipe is checked for null before use.
                            if (postSwipe != null && postSwipe.isRefreshing()) {
                                postSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * 点赞
     */
    public void postLike(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // The server creates the like and returns it as a LikeResource; pos is the adapter
            // position passed to onPraiseClick.
            OkGo.<LikeResource>post("https://api.sample.example/v2/posts/" + postList.get(pos).getId() + "/likes")
                    .tag(mContext)
                    .execute(new JsonCallback<LikeResource>(mContext, LikeResource.class) {
                        @Override
                        public void onSuccess(Response<LikeResource> response) {
                            // On success the returned like is appended to the post's like list,
                            // created if absent, and the post is marked liked.
                            ArrayList<LikeResource> likes = postList.get(pos).getLikeResources();
                            if (likes == null) {
                                likes = new ArrayList<>();
                            }
                            likes.add(response.body());
                            postList.get(pos).setLikeResources(likes);
                            postList.get(pos).setLiked(true);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 取消点赞
     */
    public void delLike(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<LikeResource>delete("https://api.sample.example/v2/posts/" + postList.get(pos).getId() + "/likes")
                    .tag(mContext)
                    .execute(new JsonCallback<LikeResource>(mContext, LikeResource.class) {
                        @Override
                        public void onSuccess(Response<LikeResource> response) {
                            ArrayList<LikeResource> likes = postList.get(pos).getLikeResources();
                            // Removes only the first like whose memberId matches the one the
                            // server returned; the break right after remove stops iterating the
                            // list just changed, which would otherwise throw
                            // ConcurrentModificationException.
                            if (likes != null && likes.size() > 0) {
                                for (LikeResource likeResource : likes) {
                                    if (likeResource.getMemberId().equals(response.body().getMemberId())) {
                                        likes.remove(likeResource);
                                        break;
                                    }
                                }
                            }
                            postList.get(pos).setLikeResources(likes);
                            // The post is marked not liked even when no matching like was found.
                            postList.get(pos).setLiked(false);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 评论
     */
    public void postComment() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Body is JSON with the comment text and replyCommentId, which is an empty string when
            // commenting on the post rather than replying.
            JSONObject object = new JSONObject();
            try {
                object.put("text", commentStr);
                object.put("replyCommentId", commentResource == null ? "" : commentResource.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends to the post at posComment, set by onCommentClick; DialogCallback needs
            // mContext to be an Activity, and the cast throws ClassCastException otherwise.
            OkGo.<CommentResource>post("https://api.sample.example/v2/posts/" + postList.get(posComment).getId() + "/comments")
                    .tag(mContext)
                    .upJson(object.toString())
                    .execute(new DialogCallback<CommentResource>((Activity) mContext, CommentResource.class) {
                        @Override
                        public void onSuccess(Response<CommentResource> response) {
                            ArrayList<CommentResource> comments = postList.get(posComment).getCommentResources();
                            if (comments == null) {
                                comments = new ArrayList<>();
                            }
                            // The new comment is appended locally to the post; the feed is not
                            // refetched.
                            comments.add(response.body());
                            postList.get(posComment).setCommentResources(comments);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next request return the first page, which then replaces
        // postList.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onLoadMoreRequested() {
        // fromId still holds the last loaded id, so this request continues after it.
        loadDataType = "More";
        getData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        // Consumes the touch only when it closed the comment bar, so that touch does not also
        // scroll or click the list.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            flag = true;
        }
        return flag;
    }


    /**
     * 监听软键盘的显示与隐藏
     */
    private void setViewTreeObserver() {
        // The listener fires on each layout pass of the window, including when the soft keyboard
        // opens or closes.
        ViewTreeObserver swipeRefreshLayoutVTO = commentEt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                commentEt.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = commentEt.getRootView().getHeight();
                // Forcing top to the status bar height measures the visible area from the same
                // origin on every pass.
                if ((r.top != statusBarH)) {
                    r.top = statusBarH;
                }
                // Keyboard height is root height minus visible height: a root of 1920 with a frame
                // from 75 to 1100 gives 1920 - 1025 = 895.
                int keyboardH = screenH - (r.bottom - r.top);
                LogUtil.d("TAG", "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                // Repeated layouts with an unchanged height are ignored, so the bar is hidden only
                // when the height changes.
                if (keyboardH == currentKeyboardH) {
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = commentEt.getHeight();
                // Under 150 px the keyboard counts as closed, so the comment bar is hidden along
                // with it, for example after the user dismisses the keyboard.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels; 0 when that resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Measurements recorded by the layout listener and read by getListViewOffset.
     */
    private int currentKeyboardH;
    private int screenHeight;
    private int editTextBodyHeight;

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    public void updateEditTextBodyVisible(int visibility, CommentResource config) {
        // Also stores config as the reply target; every hide path passes null, which clears it.
        commentResource = config;
        commentLayout.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            commentEt.requestFocus();
            KeyboardUtils.showSoftInput(commentEt.getContext(), commentEt);
        } else if (View.GONE == visibility) {
            KeyboardUtils.hideSoftInput(commentEt.getContext(), commentEt);
        }
    }

    private int selectCircleItemH;
    private int selectCommentItemOffset;

    private void measureCircleItemHighAndCommentItemOffset(CommentResource commentConfig) {
    }

    /**
     * 获取ListView偏移量
     *
     * @param commentConfig 评论配置
     * @return 偏移量
     */
    private int getListViewOffset(PostCommentConfig commentConfig) {
        // A null config gives 0; otherwise, for example, 1920 - 300 - 895 - 120 = 605, with
        // selectCommentItemOffset added for a reply.
        if (commentConfig == null) {
            return 0;
        }
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headview除外。
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        if (commentConfig.commentType == PostCommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset += selectCommentItemOffset;
        }
        LogUtil.i("TAG", "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    @OnClick({R.id.send_btn, R.id.share_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                commentStr = commentEt.getText().toString();
                // postComment reads commentStr and commentResource before returning, so clearing
                // the field and hiding the bar, which nulls commentResource, does not change the
                // request already built.
                postComment();
                commentEt.setText("");
                updateEditTextBodyVisible(View.GONE, null);
                break;
            case R.id.share_iv:
                Intent share = new Intent(mContext, ShareActivity.class);
                startActivityForResult(share, REQUEST_POST);
                break;
        }
    }

    @Override
    public void onCommentClick(CommentResource comment, int position) {
        // A null comment means commenting on the post itself and restores the default hint; a
        // non-null one shows a reply hint ending in the author's name.
        commentResource = comment;
        posComment = position;
        if (commentResource != null) {
            commentEt.setHint(getResources().getString(R.string.post_comment_reply) + commentResource.getName() + ":");
        } else {
            commentEt.setHint(defaultCommentHint);
        }
        updateEditTextBodyVisible(View.VISIBLE, comment);
    }

    /**
     * Not an override: the host must forward key events. Only the first back press, with repeat
     * count 0, closes the comment bar, and nothing reports the event as consumed.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE, null);
            }
        }
    }

    @Override
    public void onPraiseClick(int position) {
        // Toggles by the post's liked flag, which postLike and delLike set on success.
        if (postList.get(position).isLiked()) {
            delLike(position);
        } else {
            postLike(position);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            MyToast.showToast(mContext, "评论");
            commentEt.setText("");
        }
        // Returning false leaves the action to the editor's default handling.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePost.Post post) {
        // A new post goes to index 0 so it is shown first; fromId is left unchanged.
        postList.add(0, post);
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivering posts to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
