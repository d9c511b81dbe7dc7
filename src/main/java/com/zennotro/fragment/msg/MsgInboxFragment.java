package com.zennotro.fragment.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.conversation.BaseConversationActivity;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.activity.msg.ChatMemberActivity;
import com.zennotro.adapter.MsgInboxAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MsgInbox;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.main.MsgFragment;
import com.zennotro.receiver.redpoint.RedPointDao;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inbox list of message boxes. It loads pages of PAGE_SIZE, marks red points from the local store,
 * and opens a conversation on tap or for a pushed box id.
 */
public class MsgInboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MsgInboxAdapter.MyBtnClickListener, MyRecyclerView.onGetListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.inbox_rv)
    MyRecyclerView inboxRv;
    @BindView(R.id.inbox_swipe)
    CustomSwipeToRefresh inboxSwipe;
    @BindView(R.id.send_iv)
    ImageView sendIv;
    private static final int PAGE_SIZE = 50;
    private ArrayList<MsgInbox.Inbox> inboxList;
    private MsgInboxAdapter inboxAdapter;
    private String fromId;
    /**
     * "New" replaces the list from the top and "More" appends the page after fromId. Each caller
     * sets this before calling getData.
     */
    private String loadDataType = "New";
    /**
     * Box id to open once a "New" load contains it. It is cleared after use so later refreshes do
     * not open it again.
     */
    private String pushBoxId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_msg_inbox;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        inboxSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        inboxSwipe.setOnRefreshListener(this);
        initData();
        // The spinner is shown here, onResume starts the fetch, and onFinish hides it.
        inboxSwipe.setRefreshing(true);
        // 注册Event
        EventBus.getDefault().register(this);
    }

    private void initData() {
        inboxList = new ArrayList<>();
        inboxAdapter = new MsgInboxAdapter(mContext, inboxList);
        inboxAdapter.setOnLoadMoreListener(this);
        inboxAdapter.openLoadMore(PAGE_SIZE, true);
        inboxRv.setMaxLength(DensityUtil.dip2px(mContext, 70));
        inboxRv.setLayoutManager(new LinearLayoutManager(mContext));
        inboxRv.setAdapter(inboxAdapter);
        inboxRv.setListener(this);
        inboxAdapter.setOnBtnClickListener(this);
    }

    private void getData() {
        if (!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            inboxSwipe.setRefreshing(false);
            if ("More".equals(loadDataType)) {
                LoadMoreUtil.endLoadMore(inboxRv, inboxAdapter);
            }
            return;
        }
        final String requestType = loadDataType;
        // Paging is keyed by fromId, the id of the last item already shown. It is empty on a fresh
        // load.
        OkGo.<MsgInbox>get("https://api.app.example/v2/messages/boxes").tag(this)
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", requestType)
                .params("fromId", fromId)
                .execute(new JsonCallback<MsgInbox>(mContext, MsgInbox.class){

                    @Override
                    public void onSuccess(Response<MsgInbox> response) {
                        MsgInbox msgInbox = response.body();
                        // A missing or empty page clears the list on a refresh and ends load-more.
                        if (msgInbox.getData() != null && msgInbox.getData().size() > 0){
                            if ("New".equals(requestType)){
                                inboxList.clear();
                            }
                            inboxList.addAll(msgInbox.getData());
                            // Becomes the cursor for the next "More" request.
                            fromId = inboxList.get(inboxList.size() - 1).getId();
                            inboxAdapter.notifyDataSetChanged();
                            // 打开推送对应的会话
                            if ("New".equals(requestType)){
                                // Runs only after a fresh load, because the list has just been
                                // rebuilt from the top.
                                pushAction();
                            }
                            // 加载更多逻辑
                            if (msgInbox.getCurrentPageNo() < msgInbox.getTotalPageCount()){
                                inboxAdapter.notifyDataChangedAfterLoadMore(true);
                            } else {
                                inboxAdapter.notifyDataChangedAfterLoadMore(false);
                            }
                        } else {
                            if ("New".equals(requestType)){
                                inboxList.clear();
                            }
                            inboxAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<MsgInbox> response) {
                        super.onError(response);
                        if ("More".equals(requestType)) {
                            inboxAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The callback can finish after the view bindings are cleared, so the
                        // swipe layout may be null.
                        if (inboxSwipe != null && inboxSwipe.isRefreshing()){
                            inboxSwipe.setRefreshing(false);
                        }
                        // 处理消息中心红点
                        processRedPoint();
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadDataType = "New";
        fromId = "";
        getData();
    }

    @Override
    public void onDelClick(View view, int postion) {
        inboxRv.recoverScroll();
        delData(postion);
    }

    public void delData(final int pos){
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        // The id is taken before the request so the callback can delete the local red-point record
        // for it.
        final String id = inboxList.get(pos).getId();
        OkGo.<Object>delete("https://api.app.example/v2/messages/boxes/" + id)
                .tag(mContext)
                .execute(new DialogCallback<Object>((Activity)mContext){

                    @Override
                    public void onSuccess(Response<Object> response) {
                        // The row is removed locally only after the server confirms the delete.
                        inboxList.remove(pos);
                        inboxAdapter.notifyDataSetChanged();
                        // 删除数据库TabNotification单条记录
                        RedPointDao.getInstance().deleteTabNotificationInboxFragmentItem(id);
                        // 通知父类MsgFragment更新红点UI
                        notifyParentMsgFragmentProcessRed(null);
                    }
                });
    }

    public void setPushBoxId(String pushBoxId) {
        this.pushBoxId = pushBoxId;
    }

    public void pushAction(){
        // If the pushed box is not in the loaded page, pushBoxId stays set and is tried again on
        // the next fresh load.
        if (!StrUtil.isEmpty(pushBoxId)){
            for (int i = 0; i < inboxList.size(); i++) {
                MsgInbox.Inbox inbox = inboxList.get(i);
                if (inbox.getId().equals(pushBoxId)){
                    getPosition(i);
                    pushBoxId = "";
                    break;
                }
            }
        }
    }

    @Override
    public void getPosition(int position) {
        inboxRv.recoverScroll();
        MsgInbox.Inbox inbox = inboxList.get(position);
        // The thumbnail is preferred over the full image. If both are empty, an empty string is
        // passed on.
        String chaturl = "";
        if (inbox.getBoxAvatar() != null){
            if (!StrUtil.isEmpty(inbox.getBoxAvatar().getThumbnailUrl())){
                chaturl = inbox.getBoxAvatar().getThumbnailUrl();
            } else if (!StrUtil.isEmpty(inbox.getBoxAvatar().getUrl())){
                chaturl = inbox.getBoxAvatar().getUrl();
            }
        }
        String ownerId = inbox.getOwnerId();
        // The first member whose id differs from the owner becomes the chat partner. It stays
        // empty if no member differs.
        String chatuid = "";
        if (inbox.getMembers() != null){
            int membersSize = inbox.getMembers().size();
            for (int j = 0; j < membersSize; j++) {
                MsgInbox.MsgMember msgMember = inbox.getMembers().get(j);
                if (!ownerId.equals(msgMember.getMemberId())){
                    chatuid = msgMember.getMemberId();
                    break;
                }
            }
        }

        // 红点处理
        inbox.isShowRed = false;
        // 更新红点UI
        inboxAdapter.notifyDataSetChanged();
        // 删除数据库TabNotification单条记录
        RedPointDao.getInstance().deleteTabNotificationInboxFragmentItem(inbox.getId());
        // 通知父类MsgFragment更新红点UI
        notifyParentMsgFragmentProcessRed(null);

        Intent intent = new Intent(getActivity(), ConversationSingleActivity.class);
        intent.putExtra("chatsid", inbox.getId());
        intent.putExtra("chaturl", chaturl);
        intent.putExtra("chatuid", chatuid);
        intent.putExtra("chatname", inbox.getBoxName());
        startActivity(intent);
    }

    @Override
    public void onRevertLog(int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        loadDataType = "More";
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the top, so returning from a conversation shows the current
        // order and red points.
        loadDataType = "New";
        fromId = "";
        getData();
    }

    private void processRedPoint(){
        if (inboxList == null || inboxList.size() == 0){
            return;
        }
        // Red-point records of sub-module "1" are matched to boxes by entityId.
        ArrayList<RedPointModel> redPointModels = RedPointDao.getInstance().getSubModule("1");
        if (redPointModels != null && redPointModels.size() != 0){
            int inboxSize = inboxList.size();
            int redPointSize = redPointModels.size();
            for (int i = 0; i < inboxSize; i++) {
                MsgInbox.Inbox inbox = inboxList.get(i);
                for (int j = 0; j < redPointSize; j++) {
                    RedPointModel redPointModel = redPointModels.get(j);
                    if (inbox.getId().equals(redPointModel.entityId)){
                        // Flags are only set here, never cleared. getPosition clears the flag when
                        // a box is opened.
                        inbox.isShowRed = true;
                        break;
                    }
                }
            }
            inboxAdapter.notifyDataSetChanged();
        }
    }


    @OnClick(R.id.send_iv)
    public void onViewClicked() {
        Intent intent = new Intent(mContext, ChatMemberActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销Event
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread because it updates the UI and starts a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RedPointModel redPoint) {
        // Events whose entityId equals the conversation currently in the foreground are ignored.
        // An empty entityId always passes.
        LogUtil.i("RedPointModel", "MsgInboxFragment");
        // 过滤掉前台显示的conversation消息
        if (TextUtils.isEmpty(redPoint.entityId) || !redPoint.entityId.equals(BaseConversationActivity.sForegroundConversionInboxId)) {
            // 通知父类MsgFragment更新红点UI
            notifyParentMsgFragmentProcessRed(redPoint);
            // 更新inboxlist
            onRefresh();
        }
    }

    /**
     * 通知父类MsgFragment更新红点UI
     */
    private void notifyParentMsgFragmentProcessRed(RedPointModel redPoint) {
        // Only acts when nested in MsgFragment. Otherwise the red-point update is dropped.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof MsgFragment) {
            ((MsgFragment) parent).processMsgFragmentTabInboxRedPoint(redPoint);
        }
    }
}
