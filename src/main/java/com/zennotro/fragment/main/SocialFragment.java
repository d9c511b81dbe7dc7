/*
 * Hosts three child pages (status, networks and groups) in one container, switched by a radio
 * group with a colored indicator under each tab. initAllMembersView gets the child fragment
 * manager, relinks pages that manager restored, registers as the group's listener, and selects the
 * first page and indicator directly. Each later button change goes through onCheckedChanged, which
 * calls onTabSelected for the page and onIndexSelected for the indicator with the same index, 0 to
 * 2. onTabSelected builds one transaction in which hideFragments hides every page created so far
 * and the chosen page is added on first use or shown again. setOgranIv loads the linked
 * organization's thumbnail from the shared Config user detail when there is one.
 */
package com.zennotro.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zennotro.R;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.fragment.social.SocialGroupsFragment;
import com.zennotro.fragment.social.SocialNetworksFragment;
import com.zennotro.fragment.social.SocialStatusFragment;
import com.zennotro.utils.Config;
import com.zennotro.utils.StrUtil;

public class SocialFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags under which the pages are added, so findFragmentByTag can find them again after
     * recreation.
     */
    private static final String TAG_STATUS = "mStatusFragment";
    private static final String TAG_NETWORK = "mNetworkFragment";
    private static final String TAG_GROUP = "mGroupFragment";

    @BindView(R.id.nav_sign_iv)
    ImageView navSignIv;
    @BindView(R.id.social_status_rb)
    RadioButton socialStatusRb;
    @BindView(R.id.social_networks_rb)
    RadioButton socialNetworksRb;
    @BindView(R.id.social_group_rb)
    RadioButton socialGroupRb;
    @BindView(R.id.social_rg)
    RadioGroup socialRg;
    @BindView(R.id.social_container)
    FrameLayout socialContainer;
    @BindView(R.id.organ_iv)
    ImageView organIv;
    @BindView(R.id.status_index_tv)
    TextView statusIndexTv;
    @BindView(R.id.networks_index_tv)
    TextView networksIndexTv;
    @BindView(R.id.group_index_tv)
    TextView groupIndexTv;

    public FragmentManager fm;
    /**
     * Transaction built by the current onTabSelected call and added to by hideFragments, so it
     * must be begun before that call.
     */
    private FragmentTransaction transaction;
    private SocialStatusFragment mStatusFragment;
    private SocialNetworksFragment mNetworkFragment;
    private SocialGroupsFragment mGroupFragment;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_social;
    }

    public void refreshStatus() {
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        fm = getChildFragmentManager();
        // Relinking restored pages keeps onTabSelected from adding a second copy of a page the
        // manager already holds.
        if (savedInstanceState != null) {
            mStatusFragment = (SocialStatusFragment) fm.findFragmentByTag(TAG_STATUS);
            mNetworkFragment = (SocialNetworksFragment) fm.findFragmentByTag(TAG_NETWORK);
            mGroupFragment = (SocialGroupsFragment) fm.findFragmentByTag(TAG_GROUP);
        }
        socialRg.setOnCheckedChangeListener(this);
        // The start state is set by direct calls rather than through the listener, so page and
        // indicator both start on index 0.
        onTabSelected(0);
        onIndexSelected(0);
        setOgranIv();
    }

    //设置底部指示器
    public void onIndexSelected(int checkedId) {
        // Colors the chosen tab's indicator green and the other two white; an index outside 0 to 2
        // changes nothing and leaves the last colors.
        switch (checkedId) {
            case 0:
                statusIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                networksIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                groupIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                statusIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                networksIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                groupIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                statusIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                networksIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                groupIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Page and indicator are always switched together with the same index, which keeps them in
        // step; ids of other views are ignored.
        switch (checkedId) {
            case R.id.social_status_rb:
                onTabSelected(0);
                onIndexSelected(0);
                break;
            case R.id.social_networks_rb:
                onTabSelected(1);
                onIndexSelected(1);
                break;
            case R.id.social_group_rb:
                onTabSelected(2);
                onIndexSelected(2);
                break;
        }
    }

    //切换显示的子页面
    public void onTabSelected(int index) {
        // Example: with status shown, choosing index 2 for the first time gives one commit that
        // hides status, keeps networks hidden if it exists, and adds a new groups page.
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (mStatusFragment == null) {
                    mStatusFragment = new SocialStatusFragment();
                    transaction.add(R.id.social_container, mStatusFragment, TAG_STATUS);
                } else {
                    transaction.show(mStatusFragment);
                }
                break;
            case 1:
                if (mNetworkFragment == null) {
                    mNetworkFragment = new SocialNetworksFragment();
                    transaction.add(R.id.social_container, mNetworkFragment, TAG_NETWORK);
                } else {
                    transaction.show(mNetworkFragment);
                }
                break;
            case 2:
                if (mGroupFragment == null) {
                    mGroupFragment = new SocialGroupsFragment();
                    transaction.add(R.id.social_container, mGroupFragment, TAG_GROUP);
                } else {
                    transaction.show(mGroupFragment);
                }
                break;
        }
        // Commits even after state has been saved instead of throwing; a change made then can be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    //隐藏已添加的Fragment
    private void hideFragments() {
        if (mStatusFragment != null) {
            transaction.hide(mStatusFragment);
        }
        if (mNetworkFragment != null) {
            transaction.hide(mNetworkFragment);
        }
        if (mGroupFragment != null) {
            transaction.hide(mGroupFragment);
        }
    }

    @OnClick(R.id.nav_sign_iv)
    public void onViewClicked(View view) {
        // The binding passes in the clicked view; only the nav sign id is handled.
        switch (view.getId()) {
            case R.id.nav_sign_iv:
                Intent sign = new Intent(mContext, NavigationActivity.class);
                sign.putExtra("index", 1);
                startActivity(sign);
                break;
        }
    }

    // 设置组织图标
    public void setOgranIv() {
        // Each link of the chain is checked before use; a missing organization or avatar, or an
        // empty thumbnail URL, leaves the image as it is. Unlike ResFragment's version, nothing
        // here changes the radio group's visibility.
        if (Config.getInstance().userDetail != null && Config.getInstance().userDetail.getLinkedOrganization() != null) {
            if (Config.getInstance().userDetail.getLinkedOrganization().getAvatar() != null) {
                if (!StrUtil.isEmpty(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())) {
                    Glide.with(mContext).load(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())
                            .into(organIv);
                }
            }
        }
    }
}
