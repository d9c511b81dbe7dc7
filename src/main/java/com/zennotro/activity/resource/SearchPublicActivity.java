/*
 * Searches a list of ResPublic.PublicData items by keyword in one of two modes, chosen by the
 * "isPublic" intent extra; each mode gets its own adapter and endpoint. A search action or a
 * pull-to-refresh resets the cursor and sets loadDataType to "New". The adapter's load-more
 * callback sets it to "More". Both paths end in getData, which sends the keyword, page size,
 * cursor and type as GET parameters. A "New" response replaces the list and a "More" response
 * appends to it, the last item's id becomes the next cursor, and the load-more footer stays on
 * only while the current page is below the total page count.
 */
package com.zennotro.activity.resource;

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
import com.zennotro.adapter.ResEnterpriseAdapter;
import com.zennotro.adapter.ResPublicAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ResPublic;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * 搜索页面
 */

public class SearchPublicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnRecyclerViewItemClickListener {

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

    /**
     * Used both as the pageSize request parameter and in openLoadMore, so the adapter and the
     * server agree on the page length.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Set only by onEditorAction, and only when the text is non-empty; a later refresh reuses the
     * last searched keyword, or sends null before any search.
     */
    private String keywords;

    /**
     * The same instance is handed to whichever adapter is built, so changing it and then calling
     * notifyDataSetChanged updates the screen; onItemClick also indexes into it.
     */
    private ArrayList<ResPublic.PublicData> mList;
    private ResPublicAdapter publicAdapter;
    /**
     * Only one of publicAdapter and enterpriseAdapter is created, so every use of them is guarded
     * by isPublic.
     */
    private ResEnterpriseAdapter enterpriseAdapter;
    private boolean isPublic = false;//展示类型
    private String url;
    /**
     * Id of the last item held, sent as the cursor for the next page. It starts empty, is emptied
     * again by a refresh or a new search, and is otherwise only updated on a response that leaves
     * the list non-empty.
     */
    private String fromId = "";//加载更多cursor
    /**
     * Either "New" or "More"; it is sent to the server and decides whether a response clears the
     * list.
     */
    private String loadDataType = "New";

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_search;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // initView must run first because it reads isPublic, which initData branches on.
        this.initView();
        this.initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        searchSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        searchSwipe.setOnRefreshListener(this);

        // A missing extra means false, which selects the enterprise mode.
        isPublic = getIntent().getBooleanExtra("isPublic", false);//获取类型
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchEt.setOnEditorActionListener(this);
        // Created before either adapter so that the adapter and this activity share one list.
        mList = new ArrayList<>();
        if (isPublic) {
            //公共搜索
            publicAdapter = new ResPublicAdapter(mContext, mList);
            searchRv.setLayoutManager(new LinearLayoutManager(mContext));
            searchRv.setAdapter(publicAdapter);
            publicAdapter.setOnLoadMoreListener(this);
            publicAdapter.openLoadMore(PAGE_SIZE, true);//设置条目及开启加载更多
            publicAdapter.setOnRecyclerViewItemClickListener(this);
            url = "https://api.appserver.example/v2/publicMessages/recommend";
        } else {
            //企业搜索
            enterpriseAdapter = new ResEnterpriseAdapter(mContext, mList);
            searchRv.setLayoutManager(new LinearLayoutManager(mContext));
            searchRv.setAdapter(enterpriseAdapter);
            enterpriseAdapter.setOnLoadMoreListener(this);
            enterpriseAdapter.openLoadMore(PAGE_SIZE, true);//设置条目及开启加载更多
            enterpriseAdapter.setOnRecyclerViewItemClickListener(this);
            url = "https://api.appserver.example/v2/publicMessages/enterprise";
        }
    }

    /**
     * 获取数据
     */
    public void getData() {
        // With no connection no request is sent: the refresh spinner is stopped and, for a pending
        // "More", the load-more state is handed to LoadMoreUtil.endLoadMore.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            searchSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(searchRv, isPublic ? publicAdapter : enterpriseAdapter);
            }
        } else {
            // Captured at send time because the field can change, through a refresh or a
            // load-more, before the response comes back; the callbacks clear or append by the type
            // the request was actually sent with.
            final String requestType = loadDataType;
            OkGo.<ResPublic>get(url).tag(this)
                    .params("language", DeviceTools.getLanguageCountry(mContext))
                    .params("pageSize", PAGE_SIZE)
                    .params("loadDataType", loadDataType)
                    .params("fromId", fromId)
                    .params("keyword", keywords)
                    .execute(new JsonCallback<ResPublic>(this, ResPublic.class) {
                        @Override
                        public void onSuccess(Response<ResPublic> response) {
                            // Example: a "New" response of 50 items gives a list of 50; a
                            // following "More" response of 50 appends them for 100, and fromId
                            // becomes the id of item 100.
                            if ("New".equals(requestType)) {
                                mList.clear();
                            }
                            ResPublic resPublic = response.body();
                            mList.addAll(resPublic.getData());
                            // The cursor only moves when the list is non-empty, so an empty "New"
                            // result keeps the fromId that the reset left as "".
                            if (mList != null && mList.size() > 0) {
                                fromId = mList.get(mList.size() - 1).getId();
                            }
                            if (isPublic) {
                                publicAdapter.notifyDataSetChanged();
                                //控制加载更多
                                if (resPublic.getCurrentPageNo() < resPublic.getTotalPageCount()) {
                                    publicAdapter.notifyDataChangedAfterLoadMore(true);//加载更多
                                } else {
                                    publicAdapter.notifyDataChangedAfterLoadMore(false);//不展示 不可点击
                                }
                            } else {
                                enterpriseAdapter.notifyDataSetChanged();
                                if (resPublic.getCurrentPageNo() < resPublic.getTotalPageCount()) {
                                    enterpriseAdapter.notifyDataChangedAfterLoadMore(true);//加载更多
                                } else {
                                    enterpriseAdapter.notifyDataChangedAfterLoadMore(false);//不展示 不可点击
                                }
                            }
                        }

                        @Override
                        public void onError(Response<ResPublic> response) {
                            super.onError(response);
                            // Only a failed "More" turns load-more off; a failed "New" leaves the
                            // list and footer as they were.
                            if ("More".equals(requestType)) {
                                if (isPublic) {
                                    publicAdapter.notifyDataChangedAfterLoadMore(false);
                                } else {
                                    enterpriseAdapter.notifyDataChangedAfterLoadMore(false);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // searchSwipe is checked for null because unbind sets the bound view
                            // fields to null.
                            if (searchSwipe != null && searchSwipe.isRefreshing()) {
                                searchSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.cancel_tv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
        }
    }

    /**
     * The list is not cleared here but only when the "New" response succeeds, so old results stay
     * visible during the reload.
     */
    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getData();
    }

    /**
     * 搜索监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a query, and empty text is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywords = searchEt.getText().toString();
            if (!StrUtil.isEmpty(keywords)) {
                loadDataType = "New";
                fromId = "";
                // Clearing and notifying at once removes stale results before the request returns;
                // setRefreshing(true) shows the spinner, which a typed search does not trigger by
                // itself.
                mList.clear();
                if (isPublic) {
                    publicAdapter.notifyDataSetChanged();
                } else {
                    enterpriseAdapter.notifyDataSetChanged();
                }
                searchSwipe.setRefreshing(true);
                getData();
            }
        }
        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        return false;
    }


    @Override
    public void onLoadMoreRequested() {
        // fromId is kept from the last response, so this asks for the page after the last item
        // shown.
        loadDataType = "More";
        getData();
    }

    /**
     * 条目点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mContext, ResPublicDetailActivity.class);
        // The tapped item and the mode are passed on; putExtra with this object needs
        // ResPublic.PublicData to be Serializable or Parcelable.
        intent.putExtra("publicData", mList.get(position));
        intent.putExtra("isPublic", isPublic);
        startActivity(intent);
    }
}
