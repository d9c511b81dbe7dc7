/*
 * Lists the approved members of the group held by the hosting SocialGroupActivity, page by page,
 * and lets the user open a member's profile, change a member's role or remove a member.
 * initAllMembersView takes the group from the host, builds the adapter with an admin flag,
 * prepares the role popup and loads the first page. loadDataType and fromId drive paging for
 * refresh and load-more, and each role change or removal reloads from the top through onRefresh.
 * pos carries the row chosen in onRoleClick to the popup's button handler, and the popup dims the
 * screen until onDismiss restores it.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.SocialGroupActivity;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.adapter.GroupMemberAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.GroupMember;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class GroupMemberFragment extends BaseFragment implements GroupMemberAdapter.OnMemberClickListener,
        MyRecyclerView.onGetListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, PopupWindow.OnDismissListener {

    @BindView(R.id.plan_rv)
    MyRecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;

    private GroupMemberAdapter memberAdapter;
    private ArrayList<GroupMember.Member> memberList;
    private String loadDataType = "New";
    private String fromId;
    /**
     * Row index chosen in onRoleClick; read when "Admin" or "Member" is picked in the popup.
     */
    private int pos;
    private PopupWindow popRole;
    private UserGroup.Group group;
    private static final int PAGE_SIZE = 50;
    private LinearLayoutManager manager;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_group_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        initData();
        initRolePop();
        planSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        // The host must be a SocialGroupActivity whose group is already set; any other host makes
        // this cast throw.
        group = ((SocialGroupActivity) (mContext)).group;
        memberList = new ArrayList<>();
        // True only when the current user's role in this group is exactly "Admin"; the result is
        // handed to the adapter.
        boolean isAdmin = "Admin".equals(group.getRoleType()) ;
        memberAdapter = new GroupMemberAdapter(mContext, memberList, isAdmin);
        manager = new LinearLayoutManager(mContext);
        planRv.setLayoutManager(manager);
        planRv.setAdapter(memberAdapter);
        memberAdapter.setOnLoadMoreListener(this);
        memberAdapter.openLoadMore(PAGE_SIZE, true);
        // Registers this fragment so row taps arrive in getPosition.
        planRv.setListener(this);
        memberAdapter.setOnMemberClickListener(this);
    }

    public void initRolePop() {
        View view = getLayoutInflater().inflate(R.layout.pop_group_member_role, null);
        TextView adminTv = (TextView) view.findViewById(R.id.admin_tv);
        TextView memberTv = (TextView) view.findViewById(R.id.member_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        adminTv.setOnClickListener(mOnClickListener);
        memberTv.setOnClickListener(mOnClickListener);
        cancelTv.setOnClickListener(mOnClickListener);
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it, which
        // also runs onDismiss to undo the dimming.
        popRole = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popRole.setAnimationStyle(R.style.window_anim_style);
        popRole.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popRole.setFocusable(true);
        popRole.setOutsideTouchable(true);
        popRole.setOnDismissListener(this);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.admin_tv:
                    putRole(pos, "Admin");
                    break;
                case R.id.member_tv:
                    putRole(pos, "Member");
                    break;
                case R.id.cancel_tv:
                    break;
            }
            // Every button, cancel included, dismisses the popup, so the background is always
            // restored through onDismiss.
            popRole.dismiss();
        }
    };

    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(planRv, memberAdapter);
            }
        } else {
            // Captures the mode at request time so the callback does not depend on loadDataType,
            // which can change before the reply. Example: a refresh followed at once by a
            // load-more still clears the list when the refresh's reply arrives.
            final String requestType = loadDataType;
            OkGo.<GroupMember>get("https://api.sample.example/v2/groups/" + group.getId() + "/members")
                    .tag(mContext)
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("applyStatus", "Approved")
                    .params("fromId", fromId)
                    .execute(new JsonCallback<GroupMember>(mContext, GroupMember.class) {
                        @Override
                        public void onSuccess(Response<GroupMember> response) {
                            GroupMember groupMember = response.body();
                            if ("New".equals(requestType)) {
                                memberList.clear();
                            }
                            memberList.addAll(groupMember.getData());
                            memberAdapter.notifyDataSetChanged();
                            // fromId advances only while more pages remain. Example: on page 2 of
                            // 2, false ends load-more and the cursor keeps its previous value.
                            if (groupMember.getCurrentPageNo() < groupMember.getTotalPageCount()) {
                                memberAdapter.notifyDataChangedAfterLoadMore(true);
                                fromId = memberList.get(memberList.size() - 1).getId();
                            } else {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }

                            /*更新成员人数*/
                            ((SocialGroupActivity) mContext).updateMemberConunt(groupMember.getTotalCount());

                        }

                        @Override
                        public void onError(Response<GroupMember> response) {
                            super.onError(response);
                            // Only a failed load-more closes the footer; a failed refresh is just
                            // stopped by onFinish.
                            if ("More".equals(requestType)) {
                                memberAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (planSwipe != null && planSwipe.isRefreshing()) {
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });

        }
    }

    @Override
    public void onDelClick(View view, int postion) {
        delMember(postion);
    }

    @Override
    public void onRoleClick(View view, int postion) {
        planRv.recoverScroll();
        pos = postion;
        // Shows the role popup at the bottom of the window holding planSwipe and dims the activity
        // to half alpha until dismissal.
        popRole.showAtLocation(planSwipe, Gravity.BOTTOM, 0, 0);
        DeviceTools.setBgAlpha((Activity) mContext, 0.5f);
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadDataType = "More";
        getData();
    }

    @Override
    public void getPosition(int position) {
        planRv.recoverScroll();
        // Tapping the current user's own row does nothing; other rows open that member's profile.
        // The row's member id is compared with the "userId" stored in preferences.
        if(!memberList.get(position).getMemberId().equals(PreferenceUtils.getString(mContext, "userId"))) {
            Intent intent = new Intent(mContext, SocialMemberActivity.class);
            intent.putExtra("memberId", memberList.get(position).getMemberId());
            startActivity(intent);
        }
    }

    @Override
    public void onRevertLog(int position) {

    }

    /*设置背景灰度*/
    @Override
    public void onDismiss() {
        // Pairs with the 0.5 alpha set in onRoleClick, returning the background to full opacity.
        DeviceTools.setBgAlpha((Activity) mContext, 1f);
    }

    public void putRole(final int postion, final String role) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // The member id comes from memberList at the given position when the request is built.
            // The body is built by string concatenation, and from the popup the role is only
            // "Admin" or "Member", for example {"roleType":"Admin"}.
            OkGo.<Object>put("https://api.sample.example/v2/groups/" + group.getId()
                    + "/members/" + memberList.get(postion).getMemberId())
                    .tag(this)
                    .upJson("{\"roleType\":\"" + role + "\"}")
                    .execute(new DialogCallback<Object>((Activity) mContext) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            // Reloads the whole list from the first page instead of editing the
                            // single row.
                            onRefresh();
                        }
                    });
        }
    }

    /**
     * Sends the removal as soon as the adapter reports a delete tap and then reloads the list the
     * same way putRole does.
     */
    public void delMember(final int postion) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<Object>delete("https://api.sample.example/v2/groups/" + group.getId()
                    + "/members/" + memberList.get(postion).getMemberId())
                    .tag(this)
                    .execute(new DialogCallback<Object>((Activity) mContext) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            onRefresh();
                        }
                    });
        }

    }
}
