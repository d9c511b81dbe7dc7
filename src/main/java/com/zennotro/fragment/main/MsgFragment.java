/*
 * Hosts three message tabs (inbox, requests, system) as child fragments in one container, and
 * switches between them by hiding and showing so each tab keeps its state. The requests and system
 * tabs are both MsgRequestFragment, told apart by isSystem. The opening tab comes from an action
 * set before the view is built, and pushBoxId goes only to a newly created inbox. Each tab's red
 * dot reflects a RedPointDao sub-module ("1" inbox, "2" requests, "3" system). Opening the
 * requests or system tab deletes its record and asks MainActivity to recount. EventBus events
 * either refresh the visible tab or raise a dot on a hidden one. onTabSelected swaps the content
 * and onIndexSelected redraws the header, and they are always called together with the same index.
 */
package com.zennotro.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.fragment.msg.MsgInboxFragment;
import com.zennotro.fragment.msg.MsgRequestFragment;
import com.zennotro.receiver.redpoint.RedPointDao;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.Config;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.StrUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.nav_sign_iv)
    ImageView navSignIv;
    @BindView(R.id.msg_inbox_red_iv)
    ImageView msgInboxRedIv;
    @BindView(R.id.msg_inbox_tv)
    CheckedTextView msgInboxTv;
    @BindView(R.id.msg_inbox_layout)
    RelativeLayout msgInboxLayout;
    @BindView(R.id.msg_request_red_iv)
    ImageView msgRequestRedIv;
    @BindView(R.id.msg_request_tv)
    CheckedTextView msgRequestTv;
    @BindView(R.id.msg_request_layout)
    RelativeLayout msgRequestLayout;
    @BindView(R.id.msg_system_red_iv)
    ImageView msgSystemRedIv;
    @BindView(R.id.msg_system_tv)
    CheckedTextView msgSystemTv;
    @BindView(R.id.msg_system_layout)
    RelativeLayout msgSystemLayout;
    @BindView(R.id.inbox_index_tv)
    TextView inboxIndexTv;
    @BindView(R.id.request_index_tv)
    TextView requestIndexTv;
    @BindView(R.id.system_index_tv)
    TextView systemIndexTv;
    @BindView(R.id.msg_container)
    FrameLayout msgContainer;
    @BindView(R.id.organ_iv)
    ImageView organIv;

    /**
     * The tags let children be found again after recreation, so each must match between add and
     * findFragmentByTag.
     */
    private static final String TAG_INBOX = "mInboxFragment";
    private static final String TAG_REQUEST = "mRequestFragment";
    private static final String TAG_SYSTEM = "mSystemFragment";
    public FragmentManager fm;
    /**
     * Shared by onTabSelected and hideFragments. hideFragments only works after beginTransaction
     * has set it.
     */
    private FragmentTransaction transaction;
    private MsgInboxFragment mInboxFragment;
    private MsgRequestFragment mRequestFragment;
    private MsgRequestFragment mSystemFragment;
    /**
     * Set through the setters before the view is built. action is read once in initAllMembersView,
     * and pushBoxId is read when the inbox is first created.
     */
    private String action;
    private String pushBoxId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_msg;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Child manager, so the tab fragments follow this fragment's lifecycle.
        fm = getChildFragmentManager();
        // After a restore the framework re-adds the children itself. Looking them up by tag keeps
        // onTabSelected from adding a second copy over the restored one.
        if (savedInstanceState != null) {
            mInboxFragment = (MsgInboxFragment) fm.findFragmentByTag(TAG_INBOX);
            mRequestFragment = (MsgRequestFragment) fm.findFragmentByTag(TAG_REQUEST);
            mSystemFragment = (MsgRequestFragment) fm.findFragmentByTag(TAG_SYSTEM);
        }
        // Dots are set from the stored records first, so the chosen tab can then hide and delete
        // its own.
        processRedPoint();
        // "Request" and "System" open those tabs. Any other value, including null, opens the
        // inbox, whose dot is left as stored.
        if ("Request".equals(action)) {
            onTabSelected(1);
            onIndexSelected(1);
            // The record is deleted and the parent notified only when the dot was showing, which
            // avoids needless writes and recounts.
            if (msgRequestRedIv.getVisibility() != View.GONE) {
                msgRequestRedIv.setVisibility(View.GONE);
                RedPointDao.getInstance().deleteTabNotificationRequestFragment();
                notifyParentActivityProcessRed();
            }
        } else if ("System".equals(action)) {
            onTabSelected(2);
            onIndexSelected(2);
            if (msgSystemRedIv.getVisibility() != View.GONE) {
                msgSystemRedIv.setVisibility(View.GONE);
                RedPointDao.getInstance().deleteTabNotificationSystemFragment();
                notifyParentActivityProcessRed();
            }
        } else {
            onTabSelected(0);
            onIndexSelected(0);
        }
        setOgranIv();
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so a rebuilt view relies on that pairing.
        EventBus.getDefault().register(this);
    }

    /**
     * Checks the chosen label and colours its indicator green, with the other two white. An index
     * other than 0 to 2 leaves the header unchanged.
     */
    public void onIndexSelected(int index) {
        switch (index) {
            case 0:
                msgInboxTv.setChecked(true);
                msgRequestTv.setChecked(false);
                msgSystemTv.setChecked(false);
                inboxIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                requestIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                systemIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                msgInboxTv.setChecked(false);
                msgRequestTv.setChecked(true);
                msgSystemTv.setChecked(false);
                inboxIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                requestIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                systemIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                msgInboxTv.setChecked(false);
                msgRequestTv.setChecked(false);
                msgSystemTv.setChecked(true);
                inboxIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                requestIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                systemIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                break;
        }
    }

    /**
     * Every existing child is hidden first, then the chosen one is created and added the first
     * time or just shown later. A later setPushBoxId doesn't reach an inbox that already exists.
     * An index other than 0 to 2 commits with every tab hidden.
     */
    public void onTabSelected(int index) {
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (mInboxFragment == null) {
                    mInboxFragment = new MsgInboxFragment();
                    mInboxFragment.setPushBoxId(pushBoxId);
                    transaction.add(R.id.msg_container, mInboxFragment, TAG_INBOX);
                } else {
                    transaction.show(mInboxFragment);
                }
                break;
            case 1:
                if (mRequestFragment == null) {
                    mRequestFragment = new MsgRequestFragment();
                    mRequestFragment.isSystem(false);
                    transaction.add(R.id.msg_container, mRequestFragment, TAG_REQUEST);
                } else {
                    transaction.show(mRequestFragment);
                }
                break;
            case 2:
                if (mSystemFragment == null) {
                    mSystemFragment = new MsgRequestFragment();
                    mSystemFragment.isSystem(true);
                    transaction.add(R.id.msg_container, mSystemFragment, TAG_SYSTEM);
                } else {
                    transaction.show(mSystemFragment);
                }
                break;
        }
        // Allowing state loss lets a switch commit even after state is saved, but that switch may
        // be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    /*
    隐藏所有fragment,必须先将全部fragment隐藏，然后再进行操作
    */
    private void hideFragments() {
        //如果fragment不为空，则进行隐藏
        if (mInboxFragment != null) {
            transaction.hide(mInboxFragment);
        }
        if (mRequestFragment != null) {
            transaction.hide(mRequestFragment);
        }
        if (mSystemFragment != null) {
            transaction.hide(mSystemFragment);
        }
    }

    @OnClick({R.id.msg_inbox_layout, R.id.msg_request_layout, R.id.msg_system_layout
            , R.id.msg_inbox_tv, R.id.msg_inbox_red_iv
            , R.id.msg_request_tv, R.id.msg_request_red_iv
            , R.id.msg_system_tv, R.id.msg_system_red_iv
            , R.id.nav_sign_iv})
    public void onViewClicked(View view) {
        // Each tab's layout, label and dot all lead to the same action.
        switch (view.getId()) {
            case R.id.msg_inbox_layout:
            case R.id.msg_inbox_tv:
            case R.id.msg_inbox_red_iv:
                toAction("Inbox");
                break;
            case R.id.msg_request_layout:
            case R.id.msg_request_tv:
            case R.id.msg_request_red_iv:
                toAction("Request");
                break;
            case R.id.msg_system_layout:
            case R.id.msg_system_tv:
            case R.id.msg_system_red_iv:
                toAction("System");
                break;
            case R.id.nav_sign_iv:
                Intent sign = new Intent(mContext, NavigationActivity.class);
                // The extra "index" = 2 is passed to the navigation screen.
                sign.putExtra("index", 2);
                startActivity(sign);
                break;
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPushBoxId(String pushBoxId) {
        this.pushBoxId = pushBoxId;
    }

    /**
     * Repeats the opening logic for clicks. An unknown action does nothing here, and the field
     * action is not updated.
     */
    public void toAction(String action) {
        if ("Inbox".equals(action)) {//INBOX
            onTabSelected(0);
            onIndexSelected(0);
        } else if ("Request".equals(action)) {//REQUEST
            onTabSelected(1);
            onIndexSelected(1);
            if (msgRequestRedIv.getVisibility() != View.GONE) {
                msgRequestRedIv.setVisibility(View.GONE);
                RedPointDao.getInstance().deleteTabNotificationRequestFragment();
                notifyParentActivityProcessRed();
            }
        } else if ("System".equals(action)) {//SYSTEM
            onTabSelected(2);
            onIndexSelected(2);
            if (msgSystemRedIv.getVisibility() != View.GONE) {
                msgSystemRedIv.setVisibility(View.GONE);
                RedPointDao.getInstance().deleteTabNotificationSystemFragment();
                notifyParentActivityProcessRed();
            }
        }
    }

    /**
     * Loads the organization's avatar only when every object in the chain exists and the URL is
     * non-empty. Otherwise organIv keeps its previous or layout image.
     */
    public void setOgranIv() {
        if (Config.getInstance().userDetail != null && Config.getInstance().userDetail.getLinkedOrganization() != null
                && Config.getInstance().userDetail.getLinkedOrganization().getAvatar() != null
                && !StrUtil.isEmpty(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())) {
            Glide.with(mContext).load(Config.getInstance().userDetail.getLinkedOrganization().getAvatar()
                    .getThumbnailUrl()).into(organIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay paired with the register in initAllMembersView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows or hides each tab's dot from whether the DAO holds a record for its sub-module.
     */
    private void processRedPoint() {
        boolean inboxFragment = RedPointDao.getInstance().containSubModule("1");
        if (inboxFragment) {
            msgInboxRedIv.setVisibility(View.VISIBLE);
        } else {
            msgInboxRedIv.setVisibility(View.GONE);
        }
        boolean requestFragment = RedPointDao.getInstance().containSubModule("2");
        if (requestFragment) {
            msgRequestRedIv.setVisibility(View.VISIBLE);
        } else {
            msgRequestRedIv.setVisibility(View.GONE);
        }
        boolean systemFragment = RedPointDao.getInstance().containSubModule("3");
        if (systemFragment) {
            msgSystemRedIv.setVisibility(View.VISIBLE);
        } else {
            msgSystemRedIv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointModel redPoint) {
        LogUtil.i("RedPointModel", "MsgFragment");
        // If that tab exists and is not hidden, it is the one on screen, so its list is refreshed
        // and no dot appears. If it is hidden or not yet created, the dot is shown and
        // MainActivity recounts. The DAO record is not changed here, and other sub-modules change
        // nothing.
        if ("2".equals(redPoint.subModule)) {
            if (mRequestFragment != null && mRequestFragment.isHidden() == false) {
                mRequestFragment.onRefresh();
            } else {
                msgRequestRedIv.setVisibility(View.VISIBLE);
                notifyParentActivityProcessRed();
            }
        } else if ("3".equals(redPoint.subModule)) {
            if (mSystemFragment != null && mSystemFragment.isHidden() == false) {
                mSystemFragment.onRefresh();
            } else {
                msgSystemRedIv.setVisibility(View.VISIBLE);
                notifyParentActivityProcessRed();
            }
        } else if ("1".equals(redPoint.subModule)) {

        }
    }

    private void notifyParentActivityProcessRed() {
        // Only acts while attached to a MainActivity, passing null. When detached or hosted
        // elsewhere nothing happens.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).processRedPoint(null);
        }
    }

    public void processMsgFragmentTabInboxRedPoint(RedPointModel redPoint) {
        // Re-reads the inbox state from the DAO rather than from the passed event, then asks the
        // parent to recount.
        boolean inboxChange = RedPointDao.getInstance().containSubModule("1");
        if (inboxChange) {
            msgInboxRedIv.setVisibility(View.VISIBLE);
        } else {
            msgInboxRedIv.setVisibility(View.GONE);
        }
        notifyParentActivityProcessRed();
    }
}
