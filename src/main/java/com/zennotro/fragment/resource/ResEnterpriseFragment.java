/*
 * Shows a pull-to-refresh, paged list of enterprise entries fetched with OkGo. initAllMembersView
 * builds the list and adapter through initData, then starts a first "New" load. onRefresh and
 * onLoadMoreRequested set loadDataType, and onRefresh also resets fromId, before each calls
 * getData. Its callback either replaces or appends to enterList, which the adapter holds by
 * reference, and stores the last item's id in fromId as the cursor for the next page. Tapping an
 * item opens the detail screen with that item, and the search bar opens the search screen.
 */
package com.zennotro.fragment.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.resource.ResPublicDetailActivity;
import com.zennotro.activity.resource.SearchPublicActivity;
import com.zennotro.adapter.ResEnterpriseAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.ResPublic;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：企业号内容<p>
 */
public class ResEnterpriseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.OnRecyclerViewItemClickListener,BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Handed to the adapter in initData and changed in place by onSuccess, so the adapter only
     * shows new rows after notifyDataSetChanged; onItemClick reads it by adapter position.
     */
    private List<ResPublic.PublicData> enterList;
    private ResEnterpriseAdapter enterpriseAdapter;
    /**
     * Read again inside the callbacks when the response arrives, so whichever of onRefresh or
     * onLoadMoreRequested ran last decides whether the result replaces or appends.
     */
    private String loadDataType = "New";//New 刷新，More 加载更多
    /**
     * The same value is sent as the pageSize request parameter and passed to openLoadMore.
     */
    private static final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Paging cursor. It holds the id of the last item in enterList after each non-empty response
     * and is null before the first one. A refresh empties it.
     */
    private String fromId;
    @BindView(R.id.enterprise_swipe)
    SwipeRefreshLayout enterpriseSwipe;
    @BindView(R.id.enterprise_rv)
    RecyclerView enterpriseRv;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_res_enterprise;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

        enterpriseSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        enterpriseSwipe.setOnRefreshListener(this);
        // Must run before getData, because the response callback writes into enterList and
        // notifies enterpriseAdapter.
        initData();
        // No swipe gesture started this first load, so the spinner is switched on by hand;
        // onFinish or the offline branch switches it off.
        enterpriseSwipe.setRefreshing(true);
        getData();
    }

    private void initData() {
        enterList = new ArrayList<>();
        enterpriseAdapter = new ResEnterpriseAdapter(mContext, enterList);
        enterpriseRv.setLayoutManager(new LinearLayoutManager(mContext));
        enterpriseRv.setAdapter(enterpriseAdapter);
        enterpriseAdapter.setOnRecyclerViewItemClickListener(this);
        enterpriseAdapter.setOnLoadMoreListener(this);
        enterpriseAdapter.openLoadMore(PAGE_SIZE, true);
    }
    private void getData() {

        // Offline: shows a toast and stops the spinner without sending a request, and a pending
        // load-more is handed to LoadMoreUtil.endLoadMore.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext,R.string.network_not_connection);
            enterpriseSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(enterpriseRv, enterpriseAdapter);
            }
            return;
        }

        // Tagged with this fragment. fromId is null on the first load and an empty string after a
        // refresh.
        OkGo.<ResPublic>get("https://api.resource.example/v2/publicMessages/enterprise")
                .tag(this)
                .params("pageSize",  PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .execute(new JsonCallback<ResPublic>(mContext,ResPublic.class) {
                    @Override
                    public void onSuccess(Response<ResPublic> response) {
                        ResPublic msgInbox = response.body();
                        // A null or empty page leaves the list and fromId as they were. After a
                        // load-more it closes load-more.
                        if (msgInbox.getData() != null && msgInbox.getData().size() > 0) {
                            // Only a refresh replaces the rows; a load-more appends after them.
                            if ("New".equals(loadDataType)) {
                                enterList.clear();
                            }
                            enterList.addAll(msgInbox.getData());
                            // Example: if the list holds 20 items after this page, fromId becomes
                            // the id of the item at index 19 and is sent on the next load-more.
                            fromId = enterList.get(enterList.size() - 1).getId();
                            enterpriseAdapter.notifyDataSetChanged();

                            // Example: page 2 of 5 passes true, so load-more stays open; page 5 of
                            // 5 passes false, so no further onLoadMoreRequested is expected.
                            if (msgInbox.getCurrentPageNo() < msgInbox.getTotalPageCount()) {
                                enterpriseAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                enterpriseAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        } else if ("More".equals(loadDataType)) {
                            enterpriseAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<ResPublic> response) {
                        // A failed refresh leaves the list as it was; only a failed load-more is
                        // closed with false.
                        super.onError(response);
                        if ("More".equals(loadDataType)) {
                            enterpriseAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers the case where the bound view field has already
                        // been cleared when the request finishes.
                        if (enterpriseSwipe != null && enterpriseSwipe.isRefreshing()) {
                            enterpriseSwipe.setRefreshing(false);
                        }
                    }
                });
    }
    @Override
    public void onRefresh() {
        loadDataType = "New";
        // Empty string, not the initial null, so the refresh request still carries a fromId
        // parameter.
        fromId = "";
        getData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, ResPublicDetailActivity.class);
        // The whole item goes into the intent, so ResPublic.PublicData must be a type that
        // putExtra accepts.
        intent.putExtra("publicData", enterList.get(position));
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Append mode; fromId still holds the last item's id from the previous successful page.
        loadDataType = "More";
        getData();
    }

    @OnClick(R.id.search_layout)
    public void onViewClicked() {
        //跳转到搜索界面
        Intent intent = new Intent(mContext, SearchPublicActivity.class);
        startActivity(intent);
    }
}
