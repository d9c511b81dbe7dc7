/*
 * Lets the user pick members to invite into a group and then sends the invitation. The list comes
 * from one of two sources. For an "Enterprise" group type, or whenever a search keyword is set,
 * fillerData pages through a member filter endpoint by pageNo. Otherwise getData reads the current
 * user's approved followees with a cursor: fromId is the id of the last loaded row, and
 * loadDataType says whether to replace the list or append to it. Swipe refresh, search and
 * load-more each reset or advance that paging state before calling the matching loader. Tapping a
 * row toggles its selection, which enables the Done button, and Done posts the selected ids.
 */
package com.zennotro.activity.social;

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
import com.zennotro.adapter.SelectMemberAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserFollow;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite member page
 */
public class InviteMemberActivity extends BaseActivity implements TextView.OnEditorActionListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnRecyclerViewItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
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
     * Rows requested per call on both endpoints; the same size is also handed to the adapter's
     * load-more setup.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Backing list shared with the adapter. The loaders clear it or append to it, and onItemClick
     * indexes it by adapter position, so the list and the adapter must stay in step.
     */
    private ArrayList<UserFollow.Follow> memberList;
    private SelectMemberAdapter memberAdapter;

    private String groupId;
    private String groupType;
    private String organizationId;
    /**
     * Last submitted search text. While it is empty, non-enterprise groups use the followee
     * cursor; otherwise the filter endpoint is used.
     */
    private String keywords;
    /**
     * Cursor for getData: the id of the last row loaded, cleared to "" before a fresh load.
     */
    private String fromId;
    // "New" or "More"
    private String loadDataType = "New";
    /**
     * Page counter used only by fillerData; a value of 1 means the list is replaced instead of
     * appended.
     */
    private int pageNo = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_invite_member;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // initData must run before the branch below, because it reads groupType from the intent.
        initView();
        initData();
        // The spinner stays on until the request's onFinish or the offline path turns it off.
        selectSwipe.setRefreshing(true);
        if ("Enterprise".equals(groupType)) {
            fillerData();
        } else {
            getData();
        }
    }

    //Init view
    private void initView() {
        selectSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        selectSwipe.setOnRefreshListener(this);
        titleTv.setText(R.string.member_select_title);
        rightTv.setText(R.string.home_date_done);
        rightTv.setVisibility(View.VISIBLE);
        // Done starts disabled; checkDone turns it on once at least one row is selected.
        rightTv.setEnabled(false);
        searchEt.setOnEditorActionListener(this);
    }

    //Init data
    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        organizationId = getIntent().getStringExtra("organizationId");
        if ("Enterprise".equals(groupType)) {
            tipTv.setText(R.string.member_select_enterprise_tip);
        }
        memberList = new ArrayList<>();
        memberAdapter = new SelectMemberAdapter(mContext, memberList);
        selectRv.setLayoutManager(new LinearLayoutManager(mContext));
        selectRv.setAdapter(memberAdapter);
        memberAdapter.setOnLoadMoreListener(this);
        memberAdapter.openLoadMore(PAGE_SIZE, true);
        memberAdapter.setOnRecyclerViewItemClickListener(this);
    }

    private void fillerData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            // Only a paging request (pageNo above 1) has a pending load-more to end; a page 1
            // request only used the refresh spinner.
            if (pageNo > 1) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
            // pageNo is left as it was, so a page already advanced by onLoadMoreRequested stays
            // advanced.
            return;
        }
        OkGo.<UserFollow>get("https://api.app.example/v2/members/filter").tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("pageNo", pageNo)
                .params("groupId", groupId)
                .params("keywords", keywords)
                .params("organizationId", organizationId)
                .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                    @Override
                    public void onSuccess(Response<UserFollow> response) {
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNo == 1) {
                            memberList.clear();
                        }
                        UserFollow userFollow = response.body();
                        memberList.addAll(userFollow.getData());
                        memberAdapter.notifyDataSetChanged();
                        // Paging stays open while the server reports more pages, and pageNo is
                        // synced to the page the server says it returned. For example, a request
                        // for page 2 answered with current page 2 of 5 keeps load-more on and
                        // pageNo at 2, so the next load-more asks for page 3.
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
                        if (pageNo > 1) {
                            memberAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Guarded against selectSwipe being null, since unbind sets that field to
                        // null.
                        if (selectSwipe != null && selectSwipe.isRefreshing()) {
                            selectSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            // Only an append request has a pending load-more to close.
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
            return;
        }
        // Followees of the logged-in user, limited to approved ones; groupId is sent along with
        // the cursor.
        OkGo.<UserFollow>get("https://api.app.example/v2/followers/"
                + Config.getInstance().userDetail.getId() + "/followees").tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("applyStatus", "Approved")
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .params("groupId", groupId)
                .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                    @Override
                    public void onSuccess(Response<UserFollow> response) {
                        // "New" replaces the list; "More" appends after the current cursor.
                        if ("New".equals(loadDataType)) {
                            memberList.clear();
                        }
                        UserFollow userFollow = response.body();
                        memberList.addAll(userFollow.getData());
                        memberAdapter.notifyDataSetChanged();
                        // Moves the cursor to the last row so the next "More" request continues
                        // after it; with an empty list the cursor keeps its previous value.
                        if (memberList.size() > 0) {
                            fromId = memberList.get(memberList.size() - 1).getId();
                        }
                        // The server's page counts only decide whether load-more stays available;
                        // the next request is driven by the cursor, not pageNo.
                        if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                            memberAdapter.notifyDataChangedAfterLoadMore(true);
                        } else {
                            memberAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<UserFollow> response) {
                        super.onError(response);
                        if ("More".equals(loadDataType)) {
                            memberAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        selectSwipe.setRefreshing(false);
                    }
                });
    }

    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Connectivity is checked here because postInvite does not check it itself.
                if (DeviceTools.isConnected(mContext)) {
                    postInvite();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Search runs only on the keyboard's search action. The list is emptied at once so
            // stale rows are not shown while the new request runs.
            keywords = v.getText().toString();
            memberList.clear();
            memberAdapter.notifyDataSetChanged();
            // Clearing the search returns to the default source: filter page 1 for enterprise
            // groups, or a fresh followee load with the tip shown again.
            if (StrUtil.isEmpty(keywords)) {
                if ("Enterprise".equals(groupType)) {
                    pageNo = 1;
                    fillerData();
                } else {
                    loadDataType = "New";
                    fromId = "";
                    getData();
                    tipTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Any non-empty keyword goes to the filter endpoint from page 1, even for
                // non-enterprise groups, and the tip is hidden.
                pageNo = 1;
                fillerData();
                tipTv.setVisibility(View.GONE);
            }
        }
        // Returning false lets the editor continue its own handling of the action.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        UserFollow.Follow member = memberList.get(position);
        // Rows already approved or already invited cannot be toggled, and the Done state is left
        // unchanged.
        if ("Approved".equals(member.getGroupApplyStatus())
                || "Invited".equals(member.getGroupApplyStatus())) {
            return;
        } else {
            memberAdapter.setItemChecked(position, !memberAdapter.isItemChecked(position));
            memberAdapter.notifyDataSetChanged();
        }
        checkDone();
    }

    private void checkDone() {
        if (memberAdapter.getSelectedItem().size() > 0) {
            rightTv.setEnabled(true);
        } else {
            rightTv.setEnabled(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances whichever paging state the current source uses: pageNo for the filter endpoint,
        // or the fromId cursor with "More" for followees.
        if ("Enterprise".equals(groupType)) {
            pageNo++;
            fillerData();
        } else if (StrUtil.isEmpty(keywords)) {
            loadDataType = "More";
            getData();
        } else {
            pageNo++;
            fillerData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging for the current source and reloads from the start, using the same source
        // choice as onLoadMoreRequested.
        if ("Enterprise".equals(groupType)) {
            pageNo = 1;
            fillerData();
        } else if (StrUtil.isEmpty(keywords)) {
            loadDataType = "New";
            fromId = "";
            getData();
        } else {
            pageNo = 1;
            fillerData();
        }
    }

    public void postInvite() {
        // Selected ids come from the adapter, not from memberList.
        ArrayList<String> selectList = memberAdapter.getSelectedItem();
        JSONArray array = new JSONArray();
        try {
            // Each id becomes an object holding that memberId and the role type "Member"; for
            // example, two selections give an array of two such objects.
            for (String memberId : selectList) {
                JSONObject object = new JSONObject();
                object.put("memberId", memberId);
                object.put("roleType", "Member");
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON body to the group's invite endpoint; the screen closes only on success.
        OkGo.<Object>post("https://api.app.example/v2/groups/" + groupId + "/members/invite").tag(this)
                .upJson(array.toString())
                .execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        finish();
                    }
                });
    }
}
