/*
 * Shows the user's plans in two tabs, active and inactive, each a MyPlanFragment held in one
 * container. Switching the radio group hides both fragments in one transaction and then shows the
 * chosen one, creating and adding it on first use. Fragments are tagged, so after recreation the
 * instances the FragmentManager restored are reused instead of duplicated. The add button opens
 * the plan editor for a result, and a successful result switches to the active tab and refreshes
 * it.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.activity.home.HomePersonalPlanActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.fragment.myplan.MyPlanFragment;

public class MyPlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.active_rb)
    RadioButton activeRb;
    @BindView(R.id.inactive_rb)
    RadioButton inactiveRb;
    @BindView(R.id.plan_rg)
    RadioGroup planRg;
    @BindView(R.id.plan_container)
    FrameLayout planContainer;
    /**
     * Holds the tab number last passed to onTabSelected: 0 for active, 1 for inactive.
     */
    private int index;
    public FragmentManager fm;
    /**
     * Shared between onTabSelected and hideFragments; hideFragments relies on beginTransaction
     * having already set it.
     */
    private FragmentTransaction transaction;
    public MyPlanFragment mActiveFragment;
    private MyPlanFragment mInactiveFragment;
    /**
     * The tags are used both when adding the fragments and when finding them again after
     * recreation.
     */
    private static final String TAG_ACTIVE="mActiveFragment";
    private static final String TAG_INACTIVE="mInactiveFragment";
    private static final int REQUEST_PLAN_ADD=1;
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        titleTv.setText(R.string.my_plan_title);
        rightTv.setText(R.string.add);
        rightTv.setVisibility(View.VISIBLE);
        planRg.setOnCheckedChangeListener(this);

        // On recreation the restored fragments are looked up by tag first; without this,
        // onTabSelected would add a second fragment on top of the restored one.
        fm=getSupportFragmentManager();
        int ac=0;
        if(savedInstanceState!=null) {
            mActiveFragment=(MyPlanFragment)fm.findFragmentByTag(TAG_ACTIVE);
            mInactiveFragment=(MyPlanFragment)fm.findFragmentByTag(TAG_INACTIVE);
        }
        // Always opens on the active tab, even after recreation, which also means mActiveFragment
        // exists from here on.
        onTabSelected(ac);
    }

    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                Intent intent=new Intent(mContext, HomePersonalPlanActivity.class);
                // Passes a string resource id as an int extra, not the text itself.
                intent.putExtra("titleId",R.string.new_plan_title);
                startActivityForResult(intent,REQUEST_PLAN_ADD);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.active_rb:
                onTabSelected(0);
                break;
            case R.id.inactive_rb:
                onTabSelected(1);
                break;
        }
    }

    /**
     * Any TabId other than 0 or 1 hides both fragments and adds nothing.
     */
    public void onTabSelected(int TabId){
        this.index=TabId;
        transaction=fm.beginTransaction();
        hideFragments();
        switch (TabId){
            case 0:
                if(mActiveFragment==null){
                    mActiveFragment=new MyPlanFragment();
                    // The active tab's fragment gets flag 1 and the inactive one flag 0.
                    mActiveFragment.setActive(1);
                    transaction.add(R.id.plan_container,mActiveFragment,TAG_ACTIVE);
                }else {
                        transaction.show(mActiveFragment);
                }
                break;
            case 1:
                if(mInactiveFragment==null){
                    mInactiveFragment=new MyPlanFragment();
                    mInactiveFragment.setActive(0);
                    transaction.add(R.id.plan_container,mInactiveFragment,TAG_INACTIVE);
                }else{
                    transaction.show(mInactiveFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after state was saved, at the cost
        // of the change possibly not surviving restoration.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(){
        if(mActiveFragment!=null){
            transaction.hide(mActiveFragment);
        }
        if (mInactiveFragment!=null){
            transaction.hide(mInactiveFragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_PLAN_ADD){
            if(resultCode==RESULT_OK){
                // Checking the active button fires onCheckedChanged and switches tabs if the
                // inactive one was showing. mActiveFragment is non-null because initView always
                // created it.
                activeRb.setChecked(true);
                mActiveFragment.onRefresh();
            }
        }
    }
}
