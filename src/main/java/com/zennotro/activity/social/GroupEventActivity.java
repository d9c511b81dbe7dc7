/*
 * Shows the details of one group plan passed in as the "planDetail" extra. The screen has a header
 * (name, date range, participation state, points and quota) and a tab pager with plan, optional
 * logs, and status fragments. initAllMembersView reads the extras before building the views,
 * because initData and setData rely on planDetail, groupId and hasLogs. The enroll and exit
 * buttons send a PUT request. It goes to the member or the group endpoint depending on isGroup. On
 * success the request calls setData again to redraw the header, sets RESULT_OK, and posts an
 * EventBus event.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.fragment.social.EventLogsFragment;
import com.zennotro.fragment.social.EventPlanFragment;
import com.zennotro.fragment.social.EventStatusFragment;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.MyViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * Group动作详情界面
 */
public class GroupEventActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.deadline_tv)
    TextView deadlineTv;
    @BindView(R.id.assign_tv)
    TextView assignTv;
    @BindView(R.id.pts_tv)
    TextView ptsTv;
    @BindView(R.id.center_layout)
    LinearLayout centerLayout;
    @BindView(R.id.event_tab)
    TabLayout eventTab;
    @BindView(R.id.event_pager)
    MyViewPager eventPager;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.enroll_tv)
    TextView enrollTv;
    @BindView(R.id.exit_tv)
    TextView exitTv;

    /**
     * Tab titles. Their length, 3 with logs or 2 without, is also the pager's page count.
     */
    private String[] mTitle;

    /**
     * Holds the plan shown on screen. toAction replaces it with the server's reply, and canEnroll
     * only changes its group status.
     */
    private PlanDetail planDetail;
    private boolean isInactive;
    private boolean isGroup;    // 是否是从group页面进来的，该字段决定点击报名或退出按钮是更新MemberParticipationStatus还是GroupParticipationStatus
    private String status;
    private String groupId;

    /**
     * The fragments are cached in these fields so each one is created at most once with the group
     * and plan ids.
     */
    private EventPlanFragment planFragment;
    private EventLogsFragment logsFragment;
    private EventStatusFragment statusFragment;

    /**
     * Defaults to true and is replaced by the "hasLogs" extra, which has the same default. When
     * false, the logs tab is dropped and the status tab moves to index 1.
     */
    private boolean hasLogs = true;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_event;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // The plan must be in the intent, because setData and the pager read planDetail without a
        // null check.
        planDetail = (PlanDetail) this.getIntent().getSerializableExtra("planDetail");
        isInactive = getIntent().getBooleanExtra("isInactive", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupId = getIntent().getStringExtra("groupId");
        hasLogs = getIntent().getBooleanExtra("hasLogs", true);
        // Order matters: initView sets the default title, and setData may replace it with the
        // challenge title afterwards.
        initView();
        initData();
        setData();
    }

    private void initView() {
        titleTv.setText(R.string.group_event_title);
        rightTv.setText(R.string.group_event_right);
        rightTv.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The order of the titles must match the switch in getItem, or a tab's label will not
        // match its page.
        if(hasLogs) {
            mTitle = new String[3];
            mTitle[0] = getResources().getString(R.string.group_event_plans);
            mTitle[1] = getResources().getString(R.string.group_event_logs);
            mTitle[2] = getResources().getString(R.string.group_event_status);
        }else{
            mTitle = new String[2];
            mTitle[0] = getResources().getString(R.string.group_event_plans);
            mTitle[1] = getResources().getString(R.string.group_event_status);
        }

        eventPager.setScanScroll(false);
        eventPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Because getCount returns mTitle.length, positions are already within range and
                // the modulo does not change them.
                return mTitle[position % mTitle.length];
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Example: with hasLogs false, getCount is 2, so position 1 returns the status
                // fragment and case 2 is never reached.
                switch (position){
                    case 0:
                        if (planFragment == null) {
                            planFragment = new EventPlanFragment();
                            planFragment.setGroupPlan(groupId, planDetail.getId());
                        }
                        fragment = planFragment;
                        break;
                    case 1:
                        if(hasLogs) {
                            if (logsFragment == null) {
                                logsFragment = new EventLogsFragment();
                                // Only the logs fragment also receives the plan type.
                                logsFragment.setGroupPlan(groupId, planDetail.getId(), planDetail.getOrgPlanType());
                            }
                            fragment = logsFragment;
                        }else{
                            if (statusFragment == null) {
                                statusFragment = new EventStatusFragment();
                                statusFragment.setGroupPlan(groupId, planDetail.getId());
                            }
                            fragment = statusFragment;
                        }
                        break;
                    case 2:
                        if (statusFragment == null) {
                            statusFragment = new EventStatusFragment();
                            statusFragment.setGroupPlan(groupId, planDetail.getId());
                        }
                        fragment = statusFragment;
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
    }

    public void setData() {

        // Challenge plans replace the title that initView set; other types keep the default event
        // title.
        if("Challenge".equals(planDetail.getOrgPlanType())){
            titleTv.setText(R.string.group_challenge_title);
        }

        nameTv.setText(planDetail.getName());
        String formatStr;
        // Dates use year-first order for the "CN" country and month-first order for all other
        // countries.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy/MM/dd";
        } else {
            formatStr = "MM/dd/yyyy";
        }
        String deadlineStr = StrUtil.formatLongToDate(formatStr, planDetail.getScheduleSetting().getStart());
        // An until value of 0 or less means there is no end date. Example: start only gives
        // "<start date> ~ " followed by the never-ending text.
        if (planDetail.getScheduleSetting().getUntil() > 0) {
            deadlineStr += " ~ " + StrUtil.formatLongToDate(formatStr, planDetail.getScheduleSetting().getUntil());
        } else {
            deadlineStr += " ~ " + mContext.getResources().getString(R.string.plan_end_repeat_never);
        }
        deadlineTv.setText(deadlineStr);

        // The same status field is read differently depending on where the screen was opened from,
        // and the checks below depend on it.
        if(isGroup){
            status = planDetail.getGroupParticipationStatus();
        }else{
            status = planDetail.getMemberParticipationStatus();
        }

        // Enrollment plans show the enroll or exit buttons. All other plans only show whether they
        // are assigned.
        if ("Enrollment".equals(planDetail.getParticipationType())) {
            if ("Enrolled".equals(status)) {
                assignTv.setText(R.string.social_group_item_enrolled);
                exitTv.setVisibility(View.VISIBLE);
                enrollTv.setVisibility(View.GONE);
            } else {
                assignTv.setText(R.string.social_group_item_not_enrolled);
                exitTv.setVisibility(View.GONE);
                // A quota of 0 means no limit. Example: quota 10 with 10 joined leaves the enroll
                // button unchanged, while quota 10 with 9 joined shows it.
                if(planDetail.getQuota() == 0 || planDetail.getQuota() > planDetail.getJoined()) {
                    enrollTv.setVisibility(View.VISIBLE);
                }
            }
            // Example: 5 points, quota 0, 3 joined gives "5 <pts> | <quota>:<no limit>, 3/<no
            // limit>". With quota 20 it gives "5 <pts> | <quota>:20 <unit>, 3/20".
            ptsTv.setText(planDetail.getPoints() + " " + getResources().getString(R.string.event_item_pts) + " | " + getResources().getString(R.string.group_event_quota) + ":" + (planDetail.getQuota()==0?getResources().getString(R.string.social_group_item_no_limit):(planDetail.getQuota() + " " + getResources().getString(R.string.group_event_quota_unit))) + ", " + planDetail.getJoined() + "/" + (planDetail.getQuota()==0?getResources().getString(R.string.social_group_item_no_limit):planDetail.getQuota()));
        } else {
            if ("Assigned".equals(status)) {
                assignTv.setText(R.string.social_group_item_assigned);
            } else {
                assignTv.setText(R.string.social_group_item_not_assigned);
            }
            // Non-enrollment plans show only the points and a literal " pts" suffix.
            ptsTv.setText((planDetail.getPoints() + " pts"));
        }

        // 已结束的动作显示状态并隐藏报名和退出按钮
        if(isInactive){
            // This runs last so that it overrides the button visibility set by the branches above.
            statusTv.setVisibility(View.VISIBLE);
            exitTv.setVisibility(View.GONE);
            enrollTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same ids get listeners in this class's view binding, so these cases cover every click
     * that can arrive here.
     */
    @OnClick({R.id.left_iv, R.id.right_tv, R.id.enroll_tv, R.id.exit_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Opens the plan description screen, passing the plan's id and name.
                Intent intent = new Intent(mContext, EventDescActivity.class);
                intent.putExtra("planId", planDetail.getId());
                intent.putExtra("planName", planDetail.getName());
                startActivity(intent);
                break;
            case R.id.enroll_tv:
                // From a group page, enroll and quit change the group's participation; otherwise
                // they change the member's.
                if(isGroup) {
                    canEnroll("Enroll");
                }else{
                    toAction("Enroll");
                }
                break;
            case R.id.exit_tv:
                if(isGroup) {
                    canEnroll("Quit");
                }else{
                    toAction("Quit");
                }
                break;
        }
    }

    private void toAction(String actionType) {
        // Member endpoint: the reply is parsed as a full PlanDetail. The request is tagged with
        // the context.
        PutRequest<PlanDetail> putRequest = OkGo.<PlanDetail>put("https://api.service.example/v2/orgPlans/" + planDetail.getId() + "/member").tag(mContext);
        putRequest.params("groupId", groupId);
        putRequest.params("actionType", actionType);
        putRequest.execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
            @Override
            public void onSuccess(Response<PlanDetail> response) {
                // The server's copy replaces the local plan, so the header is redrawn from it, and
                // the result intent returns it to the caller.
                planDetail = response.body();
                setData();
                Intent intent = new Intent();
                intent.putExtra("planDetail", planDetail);
                EventBus.getDefault().post(new EventBusContract.HomePlanEvent());
                setResult(RESULT_OK, intent);
            }
        });
    }

    private void canEnroll(String actionType) {
        // Group endpoint: the reply body is not used, so the new group status is set on the local
        // plan instead.
        PutRequest<Object> putRequest = OkGo.<Object>put("https://api.service.example/v2/orgPlans/" + planDetail.getId() + "/group").tag(mContext);
        putRequest.params("groupId", groupId);
        putRequest.params("actionType", actionType);
        putRequest.execute(new DialogCallback<Object>(this, Object.class) {
            @Override
            public void onSuccess(Response<Object> response) {
                // Any action other than "Enroll" is treated as quitting and sets "NotEnrolled".
                if("Enroll".equals(actionType)) {
                    planDetail.setGroupParticipationStatus("Enrolled");
                }else{
                    planDetail.setGroupParticipationStatus("NotEnrolled");
                }
                setData();
                // Unlike toAction, the result carries no intent data, and a group-plan event is
                // posted instead of the home-plan event.
                setResult(RESULT_OK);
                EventBus.getDefault().post(new EventBusContract.GroupPlanEvent());
            }
        });
    }
}
