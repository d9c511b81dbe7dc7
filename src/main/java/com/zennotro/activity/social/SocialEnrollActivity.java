/*
 * Shows two tabs, each a GroupEnrollFragment for the same groupId but with a different plan type
 * ("Challenge" or "SingePlanActivity"). The radio group's checked id maps to a tab index.
 * onTabSelected then builds one fragment transaction that hides both fragments and either adds the
 * chosen one (the first time) or shows it. Fragments carry tags, so after recreation they are
 * found again by tag.
 */
package com.zennotro.activity.social;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.fragment.social.GroupEnrollFragment;

public class SocialEnrollActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Fragment tags, used both when adding the fragments and when looking them up after
     * recreation.
     */
    private static final String TAG_CHALLENGE = "mChallengeFragment";
    private static final String TAG_EVENT = "mEventFragment";
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.challenge_rb)
    RadioButton challengeRb;
    @BindView(R.id.event_rb)
    RadioButton eventRb;
    @BindView(R.id.enroll_rg)
    RadioGroup enrollRg;
    @BindView(R.id.enroll_container)
    FrameLayout enrollContainer;

    public FragmentManager fm;
    /**
     * Transaction being built: onTabSelected opens it and hideFragments adds to it, so
     * hideFragments must run only after beginTransaction.
     */
    private FragmentTransaction transaction;
    private GroupEnrollFragment mChallengeFragment;
    private GroupEnrollFragment mEventFragment;
    private String groupId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_enroll;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData(savedInstanceState);
    }

    private void initView() {
        titleTv.setText(R.string.social_enroll_title);
    }

    private void initData(Bundle savedInstanceState) {

        groupId = getIntent().getStringExtra("groupId");
        enrollRg.setOnCheckedChangeListener(this);
        fm = getSupportFragmentManager();
        // After recreation the fragment manager restores its fragments; finding them by tag keeps
        // onTabSelected from adding a second copy.
        if (savedInstanceState != null) {
            mChallengeFragment = (GroupEnrollFragment) fm.findFragmentByTag(TAG_CHALLENGE);
            mEventFragment = (GroupEnrollFragment) fm.findFragmentByTag(TAG_EVENT);
        }
        // Opens the first tab.
        onTabSelected(0);
    }

    /**
     * 选择Tab要选择的页面
     */
    public void onTabSelected(int index) {
        // Hiding both first leaves only the chosen fragment visible; e.g. index 1 hides the
        // challenge page and adds or shows the event page.
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (mChallengeFragment == null) {
                    mChallengeFragment = new GroupEnrollFragment();
                    mChallengeFragment.setGroupId(groupId);
                    mChallengeFragment.setOrgPlanType("Challenge");
                    // Added once with its tag; later selections only show it, so the fragment
                    // instance is kept.
                    transaction.add(R.id.enroll_container, mChallengeFragment, TAG_CHALLENGE);
                } else {
                    transaction.show(mChallengeFragment);
                }
                break;
            case 1:
                if (mEventFragment == null) {
                    mEventFragment = new GroupEnrollFragment();
                    mEventFragment.setGroupId(groupId);
                    mEventFragment.setOrgPlanType("SingePlanActivity");
                    transaction.add(R.id.enroll_container, mEventFragment, TAG_EVENT);
                } else {
                    transaction.show(mEventFragment);
                }
                break;
            // Unknown indexes still commit, which leaves both pages hidden.
            default:
                break;
        }
        // Commits even if state has already been saved, accepting that this change may be lost.
        transaction.commitAllowingStateLoss();
    }


    private void hideFragments() {
        if (mChallengeFragment != null) {
            transaction.hide(mChallengeFragment);
        }
        if (mEventFragment != null) {
            transaction.hide(mEventFragment);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.challenge_rb:
                onTabSelected(0);
                break;
            case R.id.event_rb:
                onTabSelected(1);
                break;
            default:
                break;
        }

    }


    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        // The back arrow just closes the screen; nothing is returned.
        finish();
    }
}
