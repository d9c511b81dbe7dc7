/*
 * Hosts two child pages, public and enterprise resources, in one container and switches between
 * them with radio buttons. initAllMembersView gets the child fragment manager, relinks any pages
 * that manager restored, registers itself as the group's listener and selects the first page.
 * After that, onCheckedChanged turns each button change into onTabSelected, which hides every page
 * created so far and adds or shows the chosen one in a single transaction. The start tab can be
 * set beforehand with setAction, or changed later with toAction, using the strings "Public" and
 * "Enterprise". setOgranIv reads the shared Config user detail to show the organization thumbnail,
 * and hides the tab switch when no organization is linked.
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
import com.zennotro.fragment.resource.ResEnterpriseFragment;
import com.zennotro.fragment.resource.ResPublicFragment;
import com.zennotro.utils.Config;
import com.zennotro.utils.StrUtil;

public class ResFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags under which the pages are added, so findFragmentByTag can find them again after the
     * fragment is recreated.
     */
    private static final String TAG_PUBLIC = "mPublicFragment";
    private static final String TAG_ENTERPRISE = "mEnterpriseFragment";

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.nav_sign_iv)
    ImageView navSignIv;
    @BindView(R.id.public_rb)
    RadioButton publicRb;
    @BindView(R.id.enterprise_rb)
    RadioButton enterpriseRb;
    @BindView(R.id.res_rg)
    RadioGroup resRg;
    @BindView(R.id.res_container)
    FrameLayout resContainer;
    @BindView(R.id.organ_iv)
    ImageView organIv;
    public FragmentManager fm;
    /**
     * Transaction built by the current onTabSelected call; hideFragments adds to it, so it must be
     * begun first.
     */
    private FragmentTransaction transaction;

    /**
     * Start tab requested through setAction; it is read only in initAllMembersView, so it must be
     * set before the view is built.
     */
    String action;
    private ResEnterpriseFragment mEnterpriseFragment;
    public ResPublicFragment mPublicFragment;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_res;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        fm = getChildFragmentManager();
        // After recreation the manager restores the pages it had; relinking them here keeps
        // onTabSelected from adding a second copy under the same tag.
        if (savedInstanceState != null) {
            mPublicFragment = (ResPublicFragment) fm.findFragmentByTag(TAG_PUBLIC);
            mEnterpriseFragment = (ResEnterpriseFragment) fm.findFragmentByTag(TAG_ENTERPRISE);
        }
        // The listener is set before the buttons are checked below, so checking a button that was
        // not already checked runs onTabSelected again; with action "Enterprise" the public page
        // is shown first and then hidden when the enterprise tab is selected.
        resRg.setOnCheckedChangeListener(this);
        onTabSelected(0);
        if ("Enterprise".equals(action)) {
            enterpriseRb.setChecked(true);
        } else {
            publicRb.setChecked(true);
        }
        setOgranIv();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.public_rb:
                onTabSelected(0);
                break;
            case R.id.enterprise_rb:
                onTabSelected(1);
                break;
        }
    }

    public void onTabSelected(int index) {
        // Example: with public shown and no enterprise page yet, index 1 gives one transaction
        // that hides public and adds enterprise; an index other than 0 or 1 only hides, which
        // leaves the container empty.
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (mPublicFragment == null) {
                    mPublicFragment = new ResPublicFragment();
                    transaction.add(R.id.res_container, mPublicFragment, TAG_PUBLIC);
                } else {
                    transaction.show(mPublicFragment);
                }
                break;
            case 1:
                if (mEnterpriseFragment == null) {
                    mEnterpriseFragment = new ResEnterpriseFragment();
                    transaction.add(R.id.res_container, mEnterpriseFragment, TAG_ENTERPRISE);
                } else {
                    transaction.show(mEnterpriseFragment);
                }
                break;
        }
        // Commits even after state has been saved instead of throwing; a change made then can be
        // lost if the fragment is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only pages created so far are hidden; hide keeps them attached with their state, so
     * switching back shows them as they were left.
     */
    private void hideFragments() {
        if (mPublicFragment != null) {
            transaction.hide(mPublicFragment);
        }
        if (mEnterpriseFragment != null) {
            transaction.hide(mEnterpriseFragment);
        }
    }

    @OnClick(R.id.nav_sign_iv)
    public void onViewClicked() {
        Intent sign = new Intent(mContext, NavigationActivity.class);
        sign.putExtra("index", 3);
        startActivity(sign);
    }

    public void setOgranIv() {
        // Each link of the chain is checked before use. An organization with no avatar or an empty
        // thumbnail URL loads no image but still shows the tab switch; no organization at all
        // hides it with GONE, so it takes no space.
        if (Config.getInstance().userDetail != null && Config.getInstance().userDetail.getLinkedOrganization() != null) {
            if (Config.getInstance().userDetail.getLinkedOrganization().getAvatar() != null) {
                if (!StrUtil.isEmpty(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())) {
                    Glide.with(mContext).load(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())
                            .into(organIv);
                }
            }
            resRg.setVisibility(View.VISIBLE);
        } else {
            resRg.setVisibility(View.GONE);
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Needs bound views, so it is for use after initAllMembersView; checking a button goes through
     * onCheckedChanged to switch pages, and any other string does nothing.
     */
    public void toAction(String action) {
        if ("Public".equals(action)) {
            publicRb.setChecked(true);
        } else if ("Enterprise".equals(action)) {
            enterpriseRb.setChecked(true);
        }
    }
}
