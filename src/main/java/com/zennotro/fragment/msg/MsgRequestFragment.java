/*
 * Shows a paged list of notification messages, of the request or system kind depending on a flag,
 * with pull-to-refresh and load-more. initAllMembersView sets up the swipe layout, initData builds
 * the adapter from the flag, and then getData fetches the first page. Every fetch goes through
 * getData, where loadDataType decides whether a page replaces or extends the list and fromId
 * carries the last item's id as a cursor. Row buttons accept, reject or delete a message on the
 * server and drop it from the shared list on success.
 */
package com.zennotro.fragment.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.adapter.MsgRequestAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MsgNotify;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

public class MsgRequestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyRecyclerView.onGetListener, MsgRequestAdapter.MyBtnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.request_rv)
    MyRecyclerView requestRv;
    @BindView(R.id.request_swipe)
    SwipeRefreshLayout requestSwipe;
    /**
     * The number of items asked for per request, also given to the adapter as its load-more page
     * size.
     */
    private static final int PAGE_SIZE = 50;
    private ArrayList<MsgNotify.Notify> requestList;
    private MsgRequestAdapter requestAdapter;
    /**
     * Cursor sent with each fetch: the id of the last item in the list, reset to an empty string
     * on refresh.
     */
    private String fromId;
    /**
     * New replaces the list with the fetched page; More appends to it.
     */
    private String loadDataType = "New";
    /**
     * Becomes System in initData when isSystem is set; nothing switches it back.
     */
    private String messageType = "Request";
    private boolean isSystem;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_msg_request;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        requestSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        requestSwipe.setOnRefreshListener(this);
        initData();
        getData();

    }

    private void initData() {
        if (isSystem){
            messageType = "System";
        }
        requestList = new ArrayList<>();
        requestAdapter = new MsgRequestAdapter(mContext, requestList, isSystem);
        requestAdapter.setOnLoadMoreListener(this);
        requestAdapter.openLoadMore(PAGE_SIZE, true);
        requestRv.setMaxLength(DensityUtil.dip2px(mContext, 70));
        requestRv.setLayoutManager(new LinearLayoutManager(mContext));
        requestRv.setAdapter(requestAdapter);
        requestRv.setListener(this);
        requestAdapter.setOnBtnClickListener(this);

    }

    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            requestSwipe.setRefreshing(false);
            // A pending load-more footer would otherwise stay waiting, so it is closed when the
            // skipped fetch was a More.
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(requestRv, requestAdapter);
            }
            return;
        }
        requestSwipe.setRefreshing(true);
        // Snapshot of the type for this request, so the callbacks act on what was asked even if a
        // refresh or load-more changes loadDataType before the response arrives.
        final String requestType = loadDataType;
        OkGo.<MsgNotify>get("https://api.app.example/v2/notificationMessages").tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", requestType)
                .params("fromId", fromId)
                .params("messageType", messageType)
                .params("language", DeviceTools.getLanguageCountry(mContext))
                .execute(new JsonCallback<MsgNotify>(mContext, MsgNotify.class) {

                    @Override
                    public void onSuccess(Response<MsgNotify> response) {
                        MsgNotify msgNotify = response.body();
                        // An empty or missing page leaves the list and fromId unchanged, and ends
                        // load-more.
                        if (msgNotify.getData() != null && msgNotify.getData().size() > 0) {
                            if ("New".equals(requestType)) {
                                requestList.clear();
                            }
                            requestList.addAll(msgNotify.getData());
                            // Advances the cursor: after a first page of 50 whose last item has id
                            // X, the next More request sends fromId X.
                            fromId = requestList.get(requestList.size() - 1).getId();
                            requestAdapter.notifyDataSetChanged();
                            // 加载更多逻辑
                            if (msgNotify.getCurrentPageNo() < msgNotify.getTotalPageCount()) {
                                requestAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                requestAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        } else {
                            requestAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<MsgNotify> response) {
                        super.onError(response);
                        // A failed refresh keeps the old list; only a failed More needs the
                        // load-more footer ended.
                        if ("More".equals(requestType)) {
                            requestAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The binding's unbind sets requestSwipe to null, so a response arriving
                        // after the view is gone must not touch it.
                        if (requestSwipe != null && requestSwipe.isRefreshing()){
                            requestSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        // An empty cursor with type New asks for the first page again, and the success path then
        // clears the old list.
        fromId = "";
        getData();
    }

    @Override
    public void onAcceptClick(View view, int position) {
        postData(position, "Accepted");
    }

    @Override
    public void onRejectClick(View view, int position) {
        postData(position, "Rejected");
    }

    @Override
    public void onDelClick(View view, int position) {
        delData(position);
    }

    /**
     * Takes effect only if called before initAllMembersView, because initData reads the flag once
     * to pick the message type and adapter mode; getPosition reads it on every tap.
     */
    public void isSystem(boolean isSystem){
        this.isSystem = isSystem;
    }

    @Override
    public void getPosition(int position) {
        // Only system messages open the sender's member page on tap; request rows ignore the tap.
        if (isSystem){
            Intent intent = new Intent(mContext, SocialMemberActivity.class);
            intent.putExtra("memberId", requestList.get(position).getSenderId());
            startActivity(intent);
        }
    }

    @Override
    public void onRevertLog(int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this when the end of the list is reached; fromId still holds the last
        // item's id, so the request continues after it.
        loadDataType = "More";
        getData();
    }

    /**
     * Deletes the message at pos on the server and, on success, removes it from the list; when
     * offline it only shows a toast. The cast needs mContext to be an Activity, or it throws
     * ClassCastException.
     */
    public void delData(final int pos) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        OkGo.<Object>delete("https://api.app.example/v2/notificationMessages/" + requestList.get(pos).getId())
                .tag(mContext)
                .execute(new DialogCallback<Object>((Activity) mContext) {

                    @Override
                    public void onSuccess(Response<Object> response) {
                        requestList.remove(pos);
                        requestAdapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * Sends type as confirmationType in a JSON body, for example {"confirmationType":"Accepted"},
     * to the message's URL, and removes the row once the server answers with success.
     */
    public void postData(final int pos, String type) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        OkGo.<Object>post("https://api.app.example/v2/notificationMessages/" + requestList.get(pos).getId())
                .tag(mContext)
                .upJson("{\"confirmationType\":\"" + type +"\"}")
                .execute(new DialogCallback<Object>((Activity) mContext) {

                    @Override
                    public void onSuccess(Response<Object> response) {
                        requestList.remove(pos);
                        requestAdapter.notifyDataSetChanged();

                    }
                });

    }


}
