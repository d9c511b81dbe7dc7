/*
 * Shows the social groups screen as two lists: up to three groups the user has joined, and a page
 * of recommended groups. Both lists are loaded by OkGo requests when the view is set up and again
 * on pull-to-refresh. initAllMembersView sets up the swipe layout, registers with EventBus, builds
 * both adapters in initData and then calls getData, which starts both requests; each request's
 * onFinish turns the refresh spinner off. Tapping a joined group opens its detail screen for a
 * result. Tapping a recommended group opens it only when its permission allows viewing, and its
 * join button posts an application and marks that row Pending. Any posted UserGroup.Group event
 * reloads the joined list.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.SearchGroupActivity;
import com.zennotro.activity.social.SocialGroupActivity;
import com.zennotro.adapter.SocialGroupAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.GroupMember;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组
 */
public class SocialGroupsFragment extends BaseFragment implements SocialGroupAdapter.OnJoinListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code used when a joined group's detail screen is started for a result.
     */
    private static final int REQUEST_GROUP_DETAIL = 1;
    @BindView(R.id.search_layout)
    FrameLayout searchLayout;
    @BindView(R.id.all_tv)
    TextView allTv;
    @BindView(R.id.join_rv)
    RecyclerView joinRv;
    @BindView(R.id.group_rv)
    RecyclerView groupRv;
    @BindView(R.id.group_swipe)
    SwipeRefreshLayout groupSwipe;
    /**
     * Read once from the Config singleton when the fragment is created, and used only for
     * recommended groups; the joined list always asks for 3.
     */
    private final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    private SocialGroupAdapter joinAdapter,groupAdapter;
    /**
     * Backing lists for the two adapters; each successful fetch replaces a list object rather than
     * refilling it, so click handlers index into whichever list was last handed to the adapter.
     */
    private ArrayList<UserGroup.Group> joinList,groupList;
    /**
     * Position of the last tapped joined group.
     */
    private int posJoin;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_social_groups;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        groupSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        groupSwipe.setOnRefreshListener(this);
        // Stays registered until onDestroy, so onEventAction can receive events for the whole time
        // between these two calls.
        EventBus.getDefault().register(this);
        // initData must run before getData, because the request callbacks call setNewData on the
        // adapters created there.
        initData();
        getData();
    }

    private void initData() {
        joinList = new ArrayList<>();
        groupList = new ArrayList<>();

        joinAdapter = new SocialGroupAdapter(mContext, joinList);
        // Vertical scrolling is turned off in this layout manager, so the list lays out every row
        // and never scrolls by itself.
        joinRv.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        joinRv.setAdapter(joinAdapter);
        joinAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                posJoin = position;
                Intent intent = new Intent(mContext, SocialGroupActivity.class);
                intent.putExtra("group", (Serializable) joinList.get(position));
                // Started for a result so the detail screen's outcome comes back to
                // onActivityResult.
                startActivityForResult(intent, REQUEST_GROUP_DETAIL);
            }
        });

        groupAdapter = new SocialGroupAdapter(mContext, groupList);
        groupRv.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        groupRv.setAdapter(groupAdapter);
        groupAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //有查看群组权限才能查看
                if(groupList.get(position).getPermission().isCanViewDetail()){
                    Intent intent = new Intent(mContext, SocialGroupActivity.class);
                    intent.putExtra("group", (Serializable) groupList.get(position));
                    startActivity(intent);
                }
            }
        });
        // Only the recommended list gets the join listener; the joined list's adapter is given
        // none.
        groupAdapter.setOnJoinListener(this);
    }

    public void getData(){
        // When offline, a toast is shown and the spinner is stopped here, because no request is
        // sent and so no onFinish would ever clear it.
        if (DeviceTools.isConnected(mContext)) {
            getGroup();
            getRecommend();
            // Set after both requests are queued; their callbacks run later and turn it off.
            groupSwipe.setRefreshing(true);
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            groupSwipe.setRefreshing(false);
        }
    }

    /** 获取已加入群组 */
    public void getGroup(){
        // Asks for at most three joined groups, using loadDataType New and an empty fromId; the
        // result replaces joinList and the adapter's data.
        String url = "https://api.zennotro.com/v2/groups/my";
        OkGo.<UserGroup>get(url)
                .tag(this)
                .params("pageSize", 3)
                .params("loadDataType", "New")
                .params("fromId", "")
                .execute(new JsonCallback<UserGroup>(mContext, UserGroup.class) {
                    @Override
                    public void onSuccess(Response<UserGroup> response) {
                        // The body's list becomes the new joinList, and setNewData on the next
                        // line keeps the adapter pointing at that same object.
                        joinList = response.body().getData();
                        joinAdapter.setNewData(joinList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers a response that arrives after unbind has cleared
                        // the bound views.
                        if(groupSwipe != null){
                            groupSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /** 获取推荐群组*/
    public void getRecommend(){
        String url = "https://api.zennotro.com/v2/groups/recommended";
        OkGo.<UserGroup>get(url)
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", "New")
                .params("fromId", "")
                .execute(new JsonCallback<UserGroup>(mContext, UserGroup.class) {
                    @Override
                    public void onSuccess(Response<UserGroup> response) {
                        groupList = response.body().getData();
                        groupAdapter.setNewData(groupList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Either request may finish first, so both clear the spinner; this one
                        // does so only if it is still spinning.
                        if(groupSwipe != null && groupSwipe.isRefreshing()){
                            groupSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @OnClick({R.id.search_layout, R.id.all_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent(mContext, SearchGroupActivity.class);
        // Both entry points open the same search screen and differ only by actionType: 2 for
        // search, 3 for view all.
        switch (view.getId()) {
            case R.id.search_layout://搜索
                intent.putExtra("actionType",2);
                break;
            case R.id.all_tv://查看全部
                intent.putExtra("actionType",3);
                break;
        }
        startActivity(intent);
    }

    //加入群组
    @Override
    public void onJoin(View view, int postion) {
        // A join is sent only when the device reports a connection; otherwise a toast is shown and
        // nothing is posted.
        if (DeviceTools.isConnected(mContext)) {
            postJoin(postion);
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    /** 加入群组 */
    public void postJoin(final int pos){
        // The group id at the tapped position goes into the path; for example, id 42 gives
        // .../v2/groups/42/members/apply.
        String url = "https://api.zennotro.com/v2/groups/" + groupList.get(pos).getId() + "/members/apply";
        OkGo.<GroupMember.Member>post(url)
                .tag(this)
                .execute(new DialogCallback<GroupMember.Member>((Activity) (mContext), GroupMember.Member.class) {
                    @Override
                    public void onSuccess(Response<GroupMember.Member> response) {
                        // Nothing is reloaded; the row is marked Pending locally and the whole
                        // adapter is redrawn.
                        groupList.get(pos).setApplyStatus("Pending");
                        groupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case REQUEST_GROUP_DETAIL: {
                joinList.remove(posJoin);
                joinAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Delivered on the main thread, so getGroup's adapter update runs there; the posted group
     * itself is ignored, and only the arrival of the event matters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(UserGroup.Group group) {
        getGroup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initAllMembersView.
        EventBus.getDefault().unregister(this);
    }
}
