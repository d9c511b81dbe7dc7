/*
 * Lets the user pick one member from a list and open a one-to-one conversation with that member.
 * With no search keyword, the list shows the current user's approved followees, paged by a cursor
 * (loadDataType plus fromId) through getData. With a keyword, it shows filter results paged by
 * pageNo through fillerData. onEditorAction, onRefresh and onLoadMoreRequested each choose between
 * the two by whether keywords is empty, and reset the paging state before a first page. checkPos
 * holds the single chosen row and enables the done button through checkDone; pressing done calls
 * createChat, which opens the conversation and closes this screen.
 */
package com.zennotro.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.adapter.ChatMemberAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.MsgInbox;
import com.zennotro.bean.UserFollow;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMemberActivity extends BaseActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.search_et)
    EditTextWithDel searchEt;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.select_rv)
    RecyclerView selectRv;
    @BindView(R.id.select_swipe)
    SwipeRefreshLayout selectSwipe;

    /**
     * Rows shown by the adapter this list was passed to; it is cleared and refilled in place
     * rather than replaced, followed by a notify call.
     */
    private ArrayList<UserFollow.Follow> memberList;
    private ChatMemberAdapter memberAdapter;

    /**
     * Sent as pageSize to both endpoints and also given to openLoadMore.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Followee mode only: "New" fetches the first page and replaces the rows, "More" appends the
     * page that follows fromId.
     */
    private String loadDataType = "New";
    /**
     * Cursor for followee paging: the id of the last row after each followee reply, and "" again
     * for every new load; it is null for the very first request.
     */
    private String fromId;
    /**
     * Keyword-search page number: 1 for a new search or refresh, incremented by each load-more.
     */
    private int pageNo = 1;
    /**
     * Holds the text captured at the last search action, not the live field text; null or empty
     * means followee mode.
     */
    private String keywords;
    /**
     * Index into memberList of the chosen row, or -1 for none; it is set back to -1 before each
     * search and refresh so it cannot point into a replaced list.
     */
    private int checkPos = -1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_invite_member;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
        selectSwipe.setRefreshing(true);
        getData();
    }

    private void initView() {
        selectSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        selectSwipe.setOnRefreshListener(this);
        titleTv.setText(R.string.select_member_title);
        rightTv.setText(R.string.home_date_done);
        rightTv.setVisibility(View.VISIBLE);
        // Stays disabled until checkDone sees a chosen row.
        rightTv.setEnabled(false);
        searchEt.setOnEditorActionListener(this);
    }

    private void initData() {
        memberList = new ArrayList<>();
        memberAdapter = new ChatMemberAdapter(mContext, memberList);
        selectRv.setLayoutManager(new LinearLayoutManager(mContext));
        selectRv.setAdapter(memberAdapter);
        // checkPos is still -1 here, so no row starts checked.
        memberAdapter.setItemChecked(checkPos);
        memberAdapter.setOnLoadMoreListener(this);
        // Enables load-more on the adapter, which calls onLoadMoreRequested; PAGE_SIZE matches the
        // page size that is requested.
        memberAdapter.openLoadMore(PAGE_SIZE, true);
        memberAdapter.setOnRecyclerViewItemClickListener(this);
    }

    /**
     * Fetches one page of members matching keywords. Page 1 replaces the list and later pages
     * append. When offline it stops the spinner, ends a load-more and sends nothing.
     */
    private void fillerData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            // Only a load-more (page 2 or later) has a pending load-more to end; a first page only
            // needs the spinner stopped.
            if (pageNo > 1) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
        } else {
            OkGo.<UserFollow>get("https://api.app.example/v2/members/filter")
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("pageNo", pageNo)
                    .params("keywords", keywords)
                    .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                        @Override
                        public void onSuccess(Response<UserFollow> response) {
                            // For example, a new search resets pageNo to 1, so its first reply
                            // replaces the old rows instead of adding to them.
                            if (pageNo == 1) {
                                memberList.clear();
                            }

                            UserFollow userFollow = response.body();
                            memberList.addAll(userFollow.getData());
                            memberAdapter.notifyDataSetChanged();

                            // pageNo follows the page the server reports. For example, a request
                            // for page 3 whose reply says current 3 of 5 keeps pageNo at 3, and
                            // the next load-more asks for 4.
                            if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                                memberAdapter.notifyDataChangedAfterLoadMore(true);
                                pageNo = userFollow.getCurrentPageNo();
                            } else {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<UserFollow> response) {
                            super.onError(response);
                            // A failed load-more turns load-more off; a failed first page leaves
                            // the adapter's load-more state unchanged.
                            if (pageNo > 1) {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The view field is nulled when the binding is cleared, so a reply
                            // that arrives after that must not touch it.
                            if (selectSwipe != null && selectSwipe.isRefreshing()) {
                                selectSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the current user's approved followees, one cursor page at a time. When offline it
     * stops the spinner and ends a load-more.
     */
    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
        } else {
            // The path carries the userId stored in preferences; applyStatus limits results to
            // approved follows, and fromId is the cursor.
            OkGo.<UserFollow>get("https://api.app.example/v2/followers/" + PreferenceUtils.getString(mContext, "userId") + "/followees")
                    .tag(this)
                    .params("pageSize", PAGE_SIZE)
                    .params("applyStatus", "Approved")
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                        @Override
                        public void onSuccess(Response<UserFollow> response) {
                            if ("New".equals(loadDataType)) {
                                memberList.clear();
                            }

                            UserFollow userFollow = response.body();
                            memberList.addAll(userFollow.getData());
                            memberAdapter.notifyDataSetChanged();

                            // Moves the cursor to the last row. For example, after 50 rows, the
                            // next "More" request asks for the page after row 50's id. An empty
                            // list leaves fromId unchanged.
                            if (memberList.size() > 0) {
                                fromId = memberList.get(memberList.size() - 1).getId();
                            }

                            // No page counter is kept here; only the flag passed to the adapter
                            // depends on the reported page counts, and paging itself continues
                            // from fromId.
                            if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                                memberAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onError(Response<UserFollow> response) {
                            super.onError(response);
                            // Only a failed "More" turns load-more off; a failed "New" only stops
                            // the spinner in onFinish.
                            if ("More".equals(loadDataType)) {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (selectSwipe != null) {
                                selectSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Back closes the screen. Done is only enabled once a row is chosen, and it checks
     * connectivity before createChat sends anything.
     */
    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                if (DeviceTools.isConnected(mContext)) {
                    createChat();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Returning false leaves the event unconsumed, so the
        // editor's default handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                keywords = v.getText().toString();
                // The old rows and any choice are dropped before the new request, so done cannot
                // act on a row from the previous list.
                memberList.clear();
                checkPos = -1;
                checkDone();
                memberAdapter.notifyDataSetChanged();

                // An empty keyword returns to the followee list from its first page and shows the
                // tip; any other keyword starts the filter at page 1 and hides the tip.
                if (StrUtil.isEmpty(keywords)) {

                    loadDataType = "New";
                    fromId = "";
                    getData();
                    tipTv.setVisibility(View.VISIBLE);
                } else {
                    pageNo = 1;
                    fillerData();
                    tipTv.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(View v, int position) {
        UserFollow.Follow member = memberList.get(position);
        // Members whose group status is "Approved" or "Invited" cannot be chosen and their clicks
        // are ignored. Otherwise the clicked row replaces any earlier choice, since only one index
        // is kept.
        if (!"Approved".equals(member.getGroupApplyStatus()) && !"Invited".equals(member.getGroupApplyStatus())) {
            checkPos = position;
            memberAdapter.setItemChecked(checkPos);
            memberAdapter.notifyDataSetChanged();
            checkDone();
        }
    }

    /**
     * Keeps the done button in step with checkPos: enabled for any index of 0 or more, disabled
     * for -1.
     */
    private void checkDone() {
        if (checkPos >= 0) {
            rightTv.setEnabled(true);
        } else {
            rightTv.setEnabled(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the same mode choice as a search, based on the keywords captured at the last search
        // action.
        if (StrUtil.isEmpty(keywords)) {
            loadDataType = "More";
            getData();
        } else {
            pageNo++;
            fillerData();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh drops the choice before reloading, so the index cannot outlive the rows it
        // referred to.
        checkPos = -1;
        memberAdapter.setItemChecked(checkPos);
        checkDone();
        if (StrUtil.isEmpty(keywords)) {
            loadDataType = "New";
            fromId = "";
            getData();
        } else {
            pageNo = 1;
            fillerData();
        }
    }

    /**
     * Expects checkPos to be a valid index into memberList. The body is {"allMemberIds": [chosen
     * member's memberId, current userId]}.
     */
    public void createChat() {
        JSONObject params = new JSONObject();
        try {
            JSONArray members = new JSONArray();
            members.put(memberList.get(checkPos).getMemberId());
            members.put(PreferenceUtils.getString(mContext, "userId"));
            params.put("allMemberIds", members);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<MsgInbox.Inbox>post("https://api.app.example/v2/messages/boxes")
                .tag(this)
                .upJson(params)
                .execute(new DialogCallback<MsgInbox.Inbox>(this, MsgInbox.Inbox.class) {

                    @Override
                    public void onSuccess(Response<MsgInbox.Inbox> response) {
                        final MsgInbox.Inbox inbox = response.body();
                        // The thumbnail is preferred, with the full image url as a fallback; url
                        // stays "" when the box has no avatar or neither is set.
                        String url = "";
                        if (inbox.getBoxAvatar() != null) {
                            if (!StrUtil.isEmpty(inbox.getBoxAvatar().getThumbnailUrl())) {
                                url = inbox.getBoxAvatar().getThumbnailUrl();
                            } else if (!StrUtil.isEmpty(inbox.getBoxAvatar().getUrl())) {
                                url = inbox.getBoxAvatar().getUrl();
                            }
                        }

                        String ownerId = inbox.getOwnerId();
                        String receiveUserId = "";

                        // The receiver is the first member who is not the box owner
                        if (inbox.getMembers() != null) {
                            // i is the member count and n is the index; if every member is the
                            // owner, receiveUserId stays "".
                            for (int i = inbox.getMembers().size(), n = 0; n < i; n++) {
                                MsgInbox.MsgMember member = inbox.getMembers().get(n);
                                if (!ownerId.equals(member.getMemberId())) {
                                    receiveUserId = member.getMemberId();
                                    break;
                                }
                            }
                        }

                        // The extras pass the box id, avatar url, other member's id and box name.
                        // finish() removes this picker, so going back skips it.
                        Intent intent = new Intent(mContext, ConversationSingleActivity.class);
                        intent.putExtra("chatsid", inbox.getId());
                        intent.putExtra("chaturl", url);
                        intent.putExtra("chatuid", receiveUserId);
                        intent.putExtra("chatname", inbox.getBoxName());
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
