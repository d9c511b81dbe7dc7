/*
 * Lets the user pick members for a group, then either posts invitations for them or returns the
 * picks to the caller. Rows come from two paged sources. With no search keywords, getData pages
 * the group's member list by a cursor (fromId) and a New/More mode. With keywords, fillerData
 * pages a filter search by page number. Both success paths add rows to memberList, which
 * SelectMemberAdapter shows, then reapply the check marks and call checkDone to enable the invite
 * button. The isAny flag, set from the intent or the checkbox, checks the loaded rows and locks
 * per-row toggling.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * Acts as its own listener for the search key, load-more, row clicks, pull-to-refresh and the
 * checkbox, so all paging state lives in the fields below.
 */
public class SelectMemberActivity extends BaseActivity  implements
        TextView.OnEditorActionListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnRecyclerViewItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Rows per request: sent as pageSize to both endpoints and given to the adapter's load-more
     * setup.
     */
    private static final int PAGE_SIZE;

    static {
        Config.getInstance();
        PAGE_SIZE = 50;
    }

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
    @BindView(R.id.select_rv)
    RecyclerView selectRv;
    @BindView(R.id.select_swipe)
    SwipeRefreshLayout selectSwipe;
    @BindView(R.id.any_box)
    CheckBox anyBox;

    /**
     * Search text from the last search action; empty or null selects cursor paging through
     * getData, anything else selects page-number paging through fillerData.
     */
    private String keywords;
    /**
     * Cursor mode for getData: "New" clears memberList before appending, "More" appends the rows
     * that follow fromId.
     */
    private String loadDataType = "New";
    /**
     * fromId holds the id of the last loaded row, so the server can return the rows after it; it
     * is reset to empty for a load from the start.
     */
    private String fromId, groupId, organizationId;
    private ArrayList<UserFollow.Follow> memberList;
    private SelectMemberAdapter memberAdapter;
    /**
     * Page number for fillerData, starting at 1; the success callback clears the list only when it
     * is 1.
     */
    private int pageNo = 1;
    /**
     * Ids picked earlier, passed in by the caller and used to pre-check matching rows; replaced
     * with the current selection on leaving.
     */
    private ArrayList<String> memberIds;
    /**
     * While true, loaded rows are all checked and row clicks are ignored.
     */
    private boolean isAny;


    @Override
    public int getContentViewId() {
        return R.layout.activity_select_member;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // initData must run before the first request, because it reads groupId and creates the
        // list and adapter that the callbacks write to.
        initView();
        initData();

        // Shows the spinner for the first load; the request's onFinish hides it.
        selectSwipe.setRefreshing(true);
        getData();
    }

    private void initView() {

        selectSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        selectSwipe.setOnRefreshListener(this);
        titleTv.setText(R.string.select_member_title);

    }

    private void initData() {


        groupId = getIntent().getStringExtra("groupId");
        organizationId = getIntent().getStringExtra("organizationId");
        // May be null when the caller sends no ids; setChecked tests for that.
        memberIds = getIntent().getStringArrayListExtra("memberIds");
        isAny = getIntent().getBooleanExtra("isAny", false);

        searchEt.setOnEditorActionListener(this);
        anyBox.setOnCheckedChangeListener(this);
        memberList = new ArrayList<>();
        memberAdapter = new SelectMemberAdapter(mContext, memberList);
        selectRv.setLayoutManager(new LinearLayoutManager(mContext));
        selectRv.setAdapter(memberAdapter);
        memberAdapter.setOnLoadMoreListener(this);
        memberAdapter.openLoadMore(PAGE_SIZE, true);
        memberAdapter.setOnRecyclerViewItemClickListener(this);
        // Set after the listener is attached, so if this changes the box's state onCheckedChanged
        // runs; with the list still empty, it only records isAny and updates the invite button.
        anyBox.setChecked(isAny);

    }

    /**
     * Runs the keyword search for page pageNo. When offline it shows a toast, stops the spinner
     * and, past page 1, ends the adapter's load-more state.
     */
    private void fillerData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            if (pageNo > 1) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
        } else {
            OkGo.<UserFollow>get("https://api.fitapp.example/v2/members/filter")//
                    .tag(this)//
                    .params("pageSize", PAGE_SIZE)
                    .params("applyStatus", "Approved")
                    .params("pageNo", pageNo)
                    .params("groupId", groupId)
                    .params("keywords", keywords)
                    .params("organizationId", organizationId)
                    .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                        @Override
                        public void onSuccess(Response<UserFollow> response) {
                            // Page 1 replaces the list and later pages append; e.g. pageNo 3 keeps
                            // the first 100 rows and adds up to 50 more.
                            if (pageNo == 1) {
                                memberList.clear();
                            }
                            UserFollow userFollow = response.body();
                            memberList.addAll(userFollow.getData());

                            // More pages remain while the current page is below the total: page 2
                            // of 5 keeps load-more on, page 5 of 5 turns it off.
                            if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                                memberAdapter.notifyDataChangedAfterLoadMore(true);
                                // Keeps pageNo equal to the page the server reports;
                                // onLoadMoreRequested adds one before the next call.
                                pageNo = userFollow.getCurrentPageNo();
                            } else {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                            // Check state is reapplied over the whole list after every page, so
                            // newly appended rows follow isAny or the preselected ids.
                            if (isAny) {
                                for (int i = 0; i < memberList.size(); i++) {
                                    memberAdapter.setItemChecked(i, true);
                                }
                                memberAdapter.notifyDataSetChanged();
                            } else {
                                setChecked();
                            }
                            checkDone();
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
                            // Guards against selectSwipe having been cleared by unbind before the
                            // callback finishes.
                            if (selectSwipe != null && selectSwipe.isRefreshing()) {
                                selectSwipe.setRefreshing(false);
                            }
                        }
                    });

        }

    }

    /**
     * Pre-checks each row whose memberId is in memberIds, stopping at the first matching row for
     * each id. It never unchecks, so rows the user checked stay checked; with no ids it only
     * refreshes the list.
     */
    private void setChecked() {
        if (memberIds != null && memberIds.size() > 0) {
            for (String memberId:memberIds){
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberId.equals(memberList.get(i).getMemberId())) {
                        memberAdapter.setItemChecked(i, true);
                        break;
                    }
                }
            }

        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the group's members by cursor. With "New" and an empty fromId it fetches the first
     * page; with "More" it fetches the page after fromId.
     */
    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            selectSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(selectRv, memberAdapter);
            }
        } else {
            OkGo.<UserFollow>get("https://api.fitapp.example/v2/groups/" + groupId + "/members")//
                    .tag(this)//
                    .params("pageSize", PAGE_SIZE)
                    .params("applyStatus", "Approved")
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .params("groupId", groupId)
                    .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                        @Override
                        public void onSuccess(Response<UserFollow> response) {
                            if ("New".equals(loadDataType)) {
                                memberList.clear();
                            }
                            UserFollow userFollow = response.body();
                            memberList.addAll(userFollow.getData());

                            if (memberList.size() > 0) {
                                // Moves the cursor to the last row's id, e.g. after 50 rows the
                                // next "More" request starts after the 50th; an empty list leaves
                                // fromId as it was.
                                fromId = memberList.get(memberList.size() - 1).getId();
                            }
                            if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                                memberAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                            if (isAny) {
                                for (int i = 0; i < memberList.size(); i++) {
                                    memberAdapter.setItemChecked(i, true);
                                }
                                memberAdapter.notifyDataSetChanged();
                            } else {
                                setChecked();
                            }
                            checkDone();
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
    }

    /**
     * The back arrow returns the selection; the right text sends invitations, but only when a
     * network connection exists.
     */
    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                toBack();
                break;
            case R.id.right_tv:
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

    /**
     * Hands the current selection and isAny back to the caller as RESULT_OK and closes; used by
     * both the back arrow and the system Back key.
     */
    private void toBack() {
        memberIds = memberAdapter.getSelectedItem();
        Intent intent = new Intent();
        intent.putExtra("memberIds",memberIds);
        intent.putExtra("isAny",isAny);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * On the keyboard's search action, clears the list and restarts loading. Empty text returns to
     * cursor paging from the start; other text starts the filter search at page 1. Returns false,
     * so the action is reported as not consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywords = v.getText().toString();
            memberList.clear();
            memberAdapter.notifyDataSetChanged();
            if (StrUtil.isEmpty(keywords)) {
                // The list was just cleared, so a "More" load with an empty fromId fills it from
                // the first page.
                loadDataType = "More";
                fromId = "";
                getData();
            } else {
                pageNo = 1;
                fillerData();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        UserFollow.Follow member = memberList.get(position);
        // Rows are locked while isAny is on, and for members whose group status is already
        // Approved or Invited; any other row toggles its check.
        if (isAny || "Approved".equals(member.getGroupApplyStatus())
                || "Invited".equals(member.getGroupApplyStatus())) {
            return;
        }
        memberAdapter.setItemChecked(position, !(memberAdapter.isItemChecked(position)));
        memberAdapter.notifyDataSetChanged();
        checkDone();
    }

    /**
     * The invite button is usable only while at least one row is checked.
     */
    private void checkDone() {
        if (memberAdapter.getSelectedItem().size() > 0) {
            rightTv.setEnabled(true);
        } else {
            rightTv.setEnabled(false);
        }
    }

    /**
     * Continues whichever paging mode the current keywords select: the next cursor page, or pageNo
     * plus one.
     */
    @Override
    public void onLoadMoreRequested() {
        if (StrUtil.isEmpty(keywords)) {
            loadDataType = "More";
            getData();
        } else {
            pageNo++;
            fillerData();
        }
    }

    /**
     * Pull-to-refresh reloads from the start in the current mode: the cursor is reset to "New"
     * with an empty fromId, or the search goes back to page 1.
     */
    @Override
    public void onRefresh() {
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
     * Sends one invitation object per checked id. For example, two checked ids give a two-element
     * JSON array, each element holding that memberId and roleType "Member". The screen closes on
     * success without setting a result.
     */
    public void postInvite() {
        ArrayList<String> selectList = memberAdapter.getSelectedItem();
        JSONArray array = new JSONArray();
        try {
            for (String memberId : selectList) {
                JSONObject object = new JSONObject();
                object.put("memberId", memberId);
                object.put("roleType", "Member");
                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<Object>post("https://api.fitapp.example/v2/groups/" + groupId + "/members/invite")
                .tag(this)
                .upJson(array.toString())
                .execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        finish();
                    }
                });
    }

    /**
     * Applies the checkbox to every loaded row except Approved or Invited members, then updates
     * the invite button; rows loaded later are all checked by the success callbacks while isAny
     * stays true.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAny = isChecked;
        for (int i = 0; i < memberList.size(); i++) {
            UserFollow.Follow member = memberList.get(i);
            if ("Approved".equals(member.getGroupApplyStatus())
                    || "Invited".equals(member.getGroupApplyStatus())) {
                continue;
            }
            memberAdapter.setItemChecked(i, isChecked);
        }
        memberAdapter.notifyDataSetChanged();
        checkDone();
    }
    /**
     * 按下系统Back按钮时返回所选成员
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through toBack so the caller receives the selection; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
