/*
 * Shows a pull-to-refresh, paged list of recommended public entries and also takes single new
 * entries pushed over EventBus. The initial load, refresh and load-more all go through getData,
 * which sends the device language, page size, loadDataType and the fromId cursor, then replaces or
 * appends to publicList, the list the adapter holds. onEvent inserts a pushed item at the top of
 * the same list. The fragment is registered on EventBus in initAllMembersView and unregistered in
 * onDestroy. Item taps and the search bar open the detail and search screens with isPublic set to
 * true.
 */
package com.zennotro.fragment.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.resource.ResPublicDetailActivity;
import com.zennotro.activity.resource.SearchPublicActivity;
import com.zennotro.adapter.ResPublicAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.ResPublic;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>文件描述：推荐号内容<p>
 */
public class ResPublicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.OnRecyclerViewItemClickListener,BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Read inside the response callbacks, so the last caller of onRefresh or onLoadMoreRequested
     * decides between replace and append.
     */
    private String loadDataType = "New";//New 刷新，More 加载更多
    private static final int PAGE_SIZE = Config.getInstance().PAGE_SIZE;
    /**
     * Paging cursor: null before the first non-empty page, then the id of the last item in
     * publicList, and an empty string after a refresh.
     */
    private String fromId;
    private ResPublicAdapter publicAdapter;
    /**
     * Shared with publicAdapter; changed by onSuccess and by onEvent.
     */
    private List<ResPublic.PublicData> publicList;

    @BindView(R.id.search_layout)
    FrameLayout searchLayout;
    @BindView(R.id.public_rv)
    RecyclerView publicRv;
    @BindView(R.id.public_swipe)
    SwipeRefreshLayout publicSwipe;
    @Override
    public int getContentViewId() {
        return R.layout.fragment_res_public;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // From here until onDestroy, onEvent receives posted PublicData objects on the main
        // thread.
        EventBus.getDefault().register(this);
        publicSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        publicSwipe.setOnRefreshListener(this);
        initData();
        // The first load has no swipe gesture, so the spinner is shown by hand and cleared in
        // onFinish or the offline branch.
        publicSwipe.setRefreshing(true);
        getData();
    }
    private void initData() {
        publicList = new ArrayList<>();
        publicAdapter = new ResPublicAdapter(mContext, publicList);
        publicAdapter.setOnLoadMoreListener(this);
        publicAdapter.openLoadMore(PAGE_SIZE, true);
        publicRv.setLayoutManager(new LinearLayoutManager(mContext));
        publicRv.setAdapter(publicAdapter);
        publicAdapter.setOnRecyclerViewItemClickListener(this);
    }

    private void getData() {

        // Offline: toast, stop the spinner and, for a load-more, end it through LoadMoreUtil; no
        // request is sent.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext,R.string.network_not_connection);
            publicSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(publicRv, publicAdapter);
            }
            return;
        }

        // Also sends the device's language and country, which the enterprise list does not.
        OkGo.<ResPublic>get("https://api.resource.example/v2/publicMessages/recommend")
                .tag(this)
                .params("language",  DeviceTools.getLanguageCountry(mContext))
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", loadDataType)
                .params("fromId", fromId)
                .execute(new JsonCallback<ResPublic>(mContext,ResPublic.class) {
                    @Override
                    public void onSuccess(Response<ResPublic> response) {
                        ResPublic msgInbox = response.body();
                        if (msgInbox.getData() != null && msgInbox.getData().size() > 0) {
                            if ("New".equals(loadDataType)) {
                                publicList.clear();
                            }
                            publicList.addAll(msgInbox.getData());
                            // Example: a list of 30 items after appending sets fromId to the id at
                            // index 29.
                            fromId = publicList.get(publicList.size() - 1).getId();
                            publicAdapter.notifyDataSetChanged();

                            // Load-more stays open only while the current page number is below the
                            // total page count.
                            if (msgInbox.getCurrentPageNo() < msgInbox.getTotalPageCount()) {
                                publicAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                publicAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        } else {
                            // Unlike the enterprise list, an empty or missing page on refresh
                            // empties the list, and load-more is closed in both modes.
                            if ("New".equals(loadDataType)) {
                                publicList.clear();
                            }
                            publicAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<ResPublic> response) {
                        super.onError(response);
                        // Only a failed load-more is closed; a failed refresh keeps the existing
                        // rows.
                        if ("More".equals(loadDataType)) {
                            publicAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers a view binding that has already been cleared.
                        if (publicSwipe != null && publicSwipe.isRefreshing()) {
                            publicSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @OnClick(R.id.search_layout)
    public void onViewClicked() {
        //跳转到搜索界面
        Intent intent = new Intent(mContext, SearchPublicActivity.class);
        // Tells the search screen it was opened from the recommended list.
        intent.putExtra("isPublic", true);
        startActivity(intent);
    }
    @Override
    public void onRefresh() {
        loadDataType = "New";
        // Resets the cursor to an empty string rather than null before requesting.
        fromId = "";
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResPublic.PublicData publicData){
        // Pushed items go to index 0 and shift every position by one; fromId is untouched because
        // it tracks the last item. Example: a list of 10 becomes 11 with the new item first.
        publicList.add(0,publicData);
        publicAdapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, ResPublicDetailActivity.class);
        intent.putExtra("publicData", publicList.get(position));
        // Same flag as the search screen, marking the item as from the recommended list.
        intent.putExtra("isPublic", true);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Append mode, continuing after the fromId of the last page.
        loadDataType = "More";
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initAllMembersView so a destroyed fragment no longer
        // gets events.
        EventBus.getDefault().unregister(this);
    }
}
