/*
 * Shows one plan's details and lets the member save, delete, enroll or quit. The plan, the ids and
 * isInactive come from the launching intent. initData loads the unit and type maps and builds a
 * two-tab pager holding a plan fragment and a logs fragment, and setData fills the header from
 * planDetail. The right button deletes the plan when isInactive and otherwise asks the plan
 * fragment to save. Enroll and quit send a PUT request, re-render with the returned plan and hand
 * it back to the caller while staying open; a delete returns RESULT_OK and closes the screen.
 */
package com.zennotro.activity.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.fragment.social.GroupPlanLogsFragment;
import com.zennotro.fragment.social.GroupPlanViewFragment;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.MyViewPager;

import java.text.NumberFormat;
import java.util.HashMap;

public class GroupPlanActivity extends BaseActivity {
    private String groupId, organizationId;
    private PlanDetail planDetail;
    private GroupPlanViewFragment planFragment;
    private GroupPlanLogsFragment logsFragment;
    /**
     * Label maps from Config that setData uses to turn goal types and units into display text.
     */
    public HashMap<String, String> unitMap, typeMap;
    private boolean isInactive;
    /**
     * Holds the two tab titles; its length is also the page count.
     */
    private String[] mTitle = new String[2];

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.center_layout)
    LinearLayout centerLayout;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.deadline_tv)
    TextView deadlineTv;
    @BindView(R.id.pts_tv)
    TextView ptsTv;
    @BindView(R.id.assign_tv)
    TextView assignTv;
    @BindView(R.id.quota_tv)
    TextView quotaTv;
    @BindView(R.id.enroll_tv)
    TextView enrollTv;
    @BindView(R.id.exit_tv)
    TextView exitTv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.event_tab)
    TabLayout eventTab;
    @BindView(R.id.event_pager)
    MyViewPager eventPager;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planDetail = (PlanDetail) getIntent().getSerializableExtra("planDetail");
        isInactive = getIntent().getBooleanExtra("isInactive", false);
        groupId = getIntent().getStringExtra("groupId");
        organizationId = getIntent().getStringExtra("organizationId");

        // Order matters here: setData reads unitMap and typeMap, which initData loads.
        initView();
        initData();
        setData();
    }

    private void initView() {
        titleTv.setText(R.string.group_plan_title);
    }

    private void initData() {
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);

        mTitle[0] = getResources().getString(R.string.group_plan_plan);
        mTitle[1] = getResources().getString(R.string.group_plan_logs);

        eventPager.setScanScroll(false);
        eventPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps any position within the two titles: 0 maps to the plan title
                // and 1 to the logs title.
                return mTitle[position % mTitle.length];
            }

            @Override
            public Fragment getItem(int position) {
                // Each fragment is built on first request and kept in a field, so the putData and
                // onRefresh calls in this class reach the same instances the pager created.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (planFragment == null) {
                            planFragment = new GroupPlanViewFragment();
                            planFragment.setPlanDetail(planDetail);
                            planFragment.setIsInactive(isInactive);
                            planFragment.setIds(groupId, organizationId);
                        }
                        fragment = planFragment;
                        break;
                    case 1:
                        if (logsFragment == null) {
                            logsFragment = new GroupPlanLogsFragment();
                            logsFragment.setPlanDetail(planDetail);
                            logsFragment.setIsInactive(isInactive);
                        }
                        fragment = logsFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mTitle.length;
            }
        });

        eventTab.setupWithViewPager(eventPager);
        eventPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For an inactive plan the right button is delete and stays on both tabs.
                // Otherwise it is save and shows only on the plan tab.
                if (isInactive) return;
                if (position == 0) {
                    rightTv.setVisibility(View.VISIBLE);
                } else {
                    rightTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setData() {
        nameTv.setText(planDetail.getName());
        String format;
        // Devices reporting country CN get year-first dates; all others get month-first dates.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            format = "yyyy/MM/dd";
        } else {
            format = "MM/dd/yyyy";
        }
        String deadline = StrUtil.formatLongToDate(format, planDetail.getScheduleSetting().getStart());
        // An until value of 0 or less means there is no end date, so the range ends with the
        // "never" text.
        if (planDetail.getScheduleSetting().getUntil() > 0) {
            deadline += " ~ " + StrUtil.formatLongToDate(format, planDetail.getScheduleSetting().getUntil());
        } else {
            deadline += " ~ " + mContext.getResources().getString(R.string.plan_end_repeat_never);
        }
        deadlineTv.setText(deadline);

        // Builds the goal text. For example, overallCompleted 3 and target 1500 give "3/1,500"
        // under the default locale's grouping, followed outside CN by the raw unit and the mapped
        // type. In CN the mapped type comes first and the unit goes through unitMap. A completed
        // count of 0 leaves out the "n/" part.
        StringBuffer ptsStr = new StringBuffer();
        if (planDetail.getGoal() != null) {
            if (!StrUtil.isEmpty(planDetail.getGoal().getUnit())) {
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    ptsStr.append(typeMap.get(planDetail.getGoal().getGoalType()) + " ");
                    if (planDetail.getGoal().getOverallCompleted() > 0) {
                        ptsStr.append(NumberFormat.getInstance().format(planDetail.getGoal().getOverallCompleted()) + "/");
                    }
                    ptsStr.append(NumberFormat.getInstance().format(planDetail.getGoal().getTarget()) + " " + unitMap.get(planDetail.getGoal().getUnit()));
                } else {
                    if (planDetail.getGoal().getOverallCompleted() > 0) {
                        ptsStr.append(NumberFormat.getInstance().format(planDetail.getGoal().getOverallCompleted()) + "/");
                    }
                    ptsStr.append(NumberFormat.getInstance().format(planDetail.getGoal().getTarget()) + " "
                            + planDetail.getGoal().getUnit() + " " + typeMap.get(planDetail.getGoal().getGoalType()));
                }
            } else if ("None".equals(planDetail.getGoal().getGoalType())) {
                // A goal with no unit and type None shows the completed count over the goal label
                // instead.
                ptsStr.append(planDetail.getGoal().getCompleted() + "/" + mContext.getResources().getString(R.string.home_plan_goal));
            }
            // Any other goal leaves ptsStr empty, so the text is cleared while the view stays
            // visible.
            ptsTv.setText(ptsStr);
        } else {
            ptsTv.setVisibility(View.GONE);
        }

        if ("Enrollment".equals(planDetail.getParticipationType())) {
            if ("Enrolled".equals(planDetail.getMemberParticipationStatus())) {
                assignTv.setText(R.string.social_group_item_enrolled);
                exitTv.setVisibility(View.VISIBLE);
                enrollTv.setVisibility(View.GONE);
            } else {
                assignTv.setText(R.string.social_group_item_not_enrolled);
                exitTv.setVisibility(View.GONE);
                // A quota of 0 means no limit. Enroll shows when there is no limit or seats
                // remain: quota 10 with 9 joined shows it, and quota 10 with 10 joined does not.
                if (planDetail.getQuota() == 0 || planDetail.getQuota() > planDetail.getJoined()) {
                    enrollTv.setVisibility(View.VISIBLE);
                }
            }
            // Produces text such as ", <quota label>:20, 5/20" for quota 20 with 5 joined. When
            // quota is 0, both quota places show the no-limit text instead.
            quotaTv.setText(", " + getResources().getString(R.string.group_event_quota) + ":"
                    + (planDetail.getQuota() == 0 ? getResources().getString(R.string.social_group_item_no_limit) : planDetail.getQuota())
                    + ", " + planDetail.getJoined() + "/" + (planDetail.getQuota() == 0 ? getResources().getString(R.string.social_group_item_no_limit) : planDetail.getQuota()));
        } else {
            if("Assigned".equals(planDetail.getMemberParticipationStatus())){
                assignTv.setText(R.string.social_group_item_assigned);
            }else {
                assignTv.setText(R.string.social_group_item_not_assigned);
            }
        }

        // Runs after the participation block, so for an inactive plan it hides enroll and exit
        // even if the block above made them visible.
        if (isInactive) {
            statusTv.setVisibility(View.VISIBLE);
            exitTv.setVisibility(View.GONE);
            enrollTv.setVisibility(View.GONE);
            rightTv.setText(R.string.tracker_item_del);
        } else {
            rightTv.setText(R.string.save);
        }
        // Shown after every setData call; onPageSelected may hide it again when the logs tab is
        // selected.
        rightTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.left_iv, R.id.right_tv, R.id.enroll_tv, R.id.exit_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                if (isInactive) {
                    delPlan();
                } else {
                    // Save goes through the plan fragment, and only once the pager has created
                    // that fragment.
                    if (planFragment != null)
                        planFragment.putData();
                }
                break;
            case R.id.enroll_tv:
                toAction("enrollment");
                break;
            case R.id.exit_tv:
                toAction("quit");
                break;
        }
    }

    public void delPlan() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        // Success returns RESULT_OK with no data, which GroupInactiveActivity handles by removing
        // the row at its saved index.
        OkGo.<Object>delete("https://api.app.example/v2/plans/" + planDetail.getId())
                .tag(this)
                .execute(new DialogCallback<Object>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * actionType becomes the last path segment, placed after the plan's ownerId and id.
     */
    private void toAction(String actionType) {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        OkGo.<PlanDetail>put("https://api.app.example/v2/groups/" + planDetail.getOwnerId() + "/plans/" + planDetail.getId() + "/" + actionType)
                .tag(mContext)
                .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                    @Override
                    public void onSuccess(Response<PlanDetail> response) {
                        // The returned plan replaces the local copy and is re-rendered, so the
                        // enroll and exit buttons are re-evaluated against the new status.
                        planDetail = response.body();
                        setData();
                        Intent intent = new Intent();
                        intent.putExtra("planDetail", planDetail);
                        // The result is set but the screen stays open, so the caller receives the
                        // latest plan whenever the user leaves; a later action overwrites it.
                        setResult(RESULT_OK, intent);
                        // The logs reload only if the logs tab has already been created.
                        if (logsFragment != null) logsFragment.onRefresh();
                    }
                });
    }
}
