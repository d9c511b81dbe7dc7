/*
 * Shows the social network screen as two lists: up to three members the current user follows with
 * Approved status, and a list of recommended members. Both lists are filled by OkGo requests when
 * the view is set up and again on pull-to-refresh. In either list, tapping a member opens that
 * member's screen by memberId, but only when the member's permission allows it. The follow button
 * in the recommended list posts a follow request and marks that row Pending, and the search and
 * view-all controls open separate screens.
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
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.me.FollowActivity;
import com.zennotro.activity.social.SearchMemberActivity;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.adapter.SocialMemberAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.UserFollow;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * 社交网络
 */
public class SocialNetworksFragment extends BaseFragment implements SocialMemberAdapter.OnFollowListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.search_layout)
    FrameLayout searchLayout;
    @BindView(R.id.all_tv)
    TextView allTv;
    @BindView(R.id.follow_rv)
    RecyclerView followRv;
    @BindView(R.id.member_rv)
    RecyclerView memberRv;
    @BindView(R.id.member_swipe)
    SwipeRefreshLayout memberSwipe;
    /**
     * Sent as the count for recommended members; the followed list always asks for 3.
     */
    private final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    private SocialMemberAdapter followAdapter, memberAdapter;
    /**
     * Backing lists for the two adapters; each fetch replaces a list object rather than refilling
     * it, so taps index into whichever list the adapter last received.
     */
    private ArrayList<UserFollow.Follow> followList, memberList;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_social_networks;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        memberSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        memberSwipe.setOnRefreshListener(this);
        // initData must come first, because the fetch callbacks call setNewData on the adapters it
        // creates.
        initData();
        getData();
    }

    private void initData() {
        followList = new ArrayList<>();
        memberList = new ArrayList<>();

        followAdapter = new SocialMemberAdapter(mContext, followList);
        followRv.setLayoutManager(new LinearLayoutManager(mContext));
        followRv.setNestedScrollingEnabled(false);//禁止滑动
        followRv.setAdapter(followAdapter);
        followAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Read at tap time from the list most recently handed to the adapter.
                UserFollow.Follow member = followList.get(position);
                if(member.getPermission().isCanViewDetail()){
                    Intent intent = new Intent(mContext, SocialMemberActivity.class);
                    intent.putExtra("memberId", member.getMemberId());
                    startActivity(intent);
                }
            }
        });

        memberAdapter = new SocialMemberAdapter(mContext, memberList);
        memberRv.setLayoutManager(new LinearLayoutManager(mContext));
        memberRv.setAdapter(memberAdapter);
        memberRv.setNestedScrollingEnabled(false);
        memberAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserFollow.Follow member = memberList.get(position);
                if(member.getPermission().isCanViewDetail()){
                    Intent intent = new Intent(mContext, SocialMemberActivity.class);
                    intent.putExtra("memberId", member.getMemberId());
                    startActivity(intent);
                }
            }
        });
        // Only the recommended list can trigger postFollow.
        memberAdapter.setOnFollowListener(this);
    }

    /** 获取数据 */
    public void getData() {
        if (DeviceTools.isConnected(mContext)) {
            getFollow();
            getRecommend();
            // Set after both requests are queued; their onFinish callbacks turn it off.
            memberSwipe.setRefreshing(true);
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            memberSwipe.setRefreshing(false);
        }
    }

    /** 获取已关注成员 */
    public void getFollow(){
        // The path uses the logged-in user's id from Config, so userDetail must already be set or
        // this line throws; for example, id 7 gives .../followers/7/followees.
        String url = "https://api.zennotro.com/v2/followers/" + Config.getInstance().userDetail.getId() + "/followees";
        OkGo.<UserFollow>get(url)
                .tag(this)
                .params("pageSize", 3)
                .params("loadDataType", "New")
                .params("applyStatus", "Approved")
                .params("fromId","")
                .execute(new JsonCallback<UserFollow>(mContext, UserFollow.class) {
                    @Override
                    public void onSuccess(Response<UserFollow> response) {
                        followList = response.body().getData();
                        followAdapter.setNewData(followList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Either request may finish first; this one clears the spinner only if it
                        // is still spinning.
                        if(memberSwipe != null && memberSwipe.isRefreshing()){
                            memberSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /** 获取推荐成员*/
    public void getRecommend(){
        String url = "https://api.zennotro.com/v2/followers/recommended";
        // This endpoint returns a bare JSON array, so a TypeToken supplies the generic list type
        // for parsing, and the response body is the list itself.
        OkGo.<ArrayList<UserFollow.Follow>>get(url)
                .tag(mContext)
                .params("count", PAGE_SIZE)
                .execute(new JsonCallback<ArrayList<UserFollow.Follow>>(mContext, new TypeToken<ArrayList<UserFollow.Follow>>(){}.getType()) {
                    @Override
                    public void onSuccess(Response<ArrayList<UserFollow.Follow>> response) {
                        memberList = response.body();
                        memberAdapter.setNewData(memberList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers a response that arrives after unbind has cleared
                        // memberSwipe.
                        if(memberSwipe != null){
                            memberSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /** 关注 */
    public void postFollow(final int postion){
        // Connectivity is checked here rather than in onFollow, so every caller of postFollow gets
        // the offline toast.
        if (DeviceTools.isConnected(mContext)) {
            String url = "https://api.zennotro.com/v2/followers";
            OkGo.<Object>post(url)
                    .tag(mContext)
                    .upJson("{\"memberId\":\"" + memberList.get(postion).getMemberId() + "\"}")
                    .execute(new DialogCallback<Object>((Activity) (mContext), Object.class) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            // Nothing is reloaded; the row is marked Pending locally and the
                            // adapter is redrawn.
                            memberList.get(postion).setApplyStatus("Pending");
                            memberAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    @OnClick({R.id.search_layout, R.id.all_tv})
    public void onViewClicked(View view) {
        // The two controls open different activities, so the target class is set in each case:
        // search sends actionType 0, and view all opens the follow list with isFollowing set to
        // true.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.search_layout://搜索
                intent.setClass(mContext, SearchMemberActivity.class);
                intent.putExtra("actionType",0);
                break;
            case R.id.all_tv://查看全部
                intent.setClass(mContext, FollowActivity.class);
                intent.putExtra("isFollowing", true);
                break;
        }
        startActivity(intent);
    }

    //关注
    @Override
    public void onFollow(View view, int postion) {
        postFollow(postion);
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
