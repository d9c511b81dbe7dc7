/*
 * Searches members by keyword and pages through the results by page number. The keyboard search
 * action and pull-to-refresh reset pageNo to 1 and call getData, and the adapter's load-more hook
 * increments it. Each response either replaces the list on page 1 or appends to it.
 * searchGeneration ties each response to the search that sent it, so replies to a superseded query
 * are dropped. Tapping a row opens that member, and the follow button posts a follow request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.SocialMemberAdapter;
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

public class SearchMemberActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, SocialMemberAdapter.OnFollowListener {

    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.search_et)
    EditTextWithDel searchEt;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    @BindView(R.id.search_swipe)
    SwipeRefreshLayout searchSwipe;
    private ArrayList<UserFollow.Follow> followList;
    private SocialMemberAdapter followAdapter;
    private static final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Page to request next; set to 1 for a fresh search and raised by onLoadMoreRequested.
     */
    private int pageNo = 1;
    /**
     * Advances whenever page 1 is requested, so responses from an earlier search are dropped.
     */
    private int searchGeneration;
    String keywords;

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_search;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        searchSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        searchSwipe.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchEt.setOnEditorActionListener(this);
        followList = new ArrayList<>();
        followAdapter = new SocialMemberAdapter(mContext, followList);
        searchRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchRv.setAdapter(followAdapter);
        followAdapter.setOnLoadMoreListener(this);
        followAdapter.openLoadMore(PAGE_SIZE, true);
        followAdapter.setOnRecyclerViewItemClickListener(this);
        followAdapter.setOnFollowListener(this);
    }

    /**
     * 按关键字搜索成员
     */
    public void getData() {
        // Offline, nothing is sent: the spinner stops and, past page 1, the load-more footer is
        // ended.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            searchSwipe.setRefreshing(false);
            if (pageNo > 1) {
                LoadMoreUtil.endLoadMore(searchRv, followAdapter);
            }
            return;
        }
        if (pageNo == 1) {
            searchGeneration++;
        }
        // Captured per request so the callbacks can compare it later. Example: a search for a runs
        // as generation 1, a new search for b bumps it to 2, and a late reply for a that still
        // carries 1 is ignored. Load-more requests keep the current generation, so their pages are
        // accepted.
        final int generation = searchGeneration;
        OkGo.<UserFollow>get("https://api.app.example/v2/members/filter")
                .tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("keywords", keywords)
                .params("pageNo", pageNo)
                .execute(new JsonCallback<UserFollow>(this, UserFollow.class) {
                    @Override
                    public void onSuccess(Response<UserFollow> response) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        // Only page 1 clears the list; later pages append.
                        if (pageNo == 1) {
                            followList.clear();
                        }
                        UserFollow userFollow = response.body();
                        followList.addAll(userFollow.getData());
                        followAdapter.notifyDataSetChanged();
                        if (userFollow.getCurrentPageNo() < userFollow.getTotalPageCount()) {
                            followAdapter.notifyDataChangedAfterLoadMore(true);
                            // Stores the page just received, so the next load-more increment asks
                            // for the one after it. For example, page 2 of 5 leaves pageNo at 2
                            // and the next request is for page 3.
                            pageNo = userFollow.getCurrentPageNo();
                        } else {
                            followAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<UserFollow> response) {
                        super.onError(response);
                        // Stale failures are ignored. A current failed load-more ends the footer,
                        // while a failed first page leaves the list as it is.
                        if (generation == searchGeneration && pageNo > 1) {
                            followAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the spinner for every request that finishes, stale ones included.
                        if (searchSwipe != null && searchSwipe.isRefreshing()) {
                            searchSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @OnClick(R.id.cancel_tv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv://取消
                this.finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reruns the current keywords from page 1; before any search, keywords is still
        // null.
        pageNo = 1;
        getData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywords = searchEt.getText().toString();
            // A query that StrUtil.isEmpty rejects is ignored. Otherwise the old results are
            // cleared at once, so they do not show while the new search loads.
            if (!StrUtil.isEmpty(keywords)) {
                pageNo = 1;
                followList.clear();
                followAdapter.notifyDataSetChanged();
                getData();
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Relies on pageNo holding the page last loaded, as onSuccess sets it.
        pageNo ++;
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, SocialMemberActivity.class);
        // Only the member id is passed to SocialMemberActivity, as the memberId extra.
        intent.putExtra("memberId", followList.get(position).getMemberId());
        startActivity(intent);
    }

    @Override
    public void onFollow(View view, final int postion) {
        if (DeviceTools.isConnected(mContext)) {
            // Sends the member id as a one-field JSON body. On success the item is marked Pending
            // locally and redrawn, without a reload.
            OkGo.<Object>post("https://api.app.example/v2/followers")
                    .tag(mContext)
                    .upJson("{" +
                            "\"memberId\":\"" + followList.get(postion).getMemberId() + "\"" +
                            "}")
                    .execute(new DialogCallback<Object>(this, Object.class) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            followList.get(postion).setApplyStatus("Pending");
                            followAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }
}
