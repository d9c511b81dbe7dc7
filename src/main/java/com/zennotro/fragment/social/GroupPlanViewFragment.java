/*
 * Shows an existing group plan from a PlanDetail, lets the user edit it, and sends the edited plan
 * back with an HTTP PUT. The host passes the plan, the read-only flag and the group and
 * organization ids through the setters, and initAllMembersView then copies the plan into fields
 * and views through setData. Sport, repeat, end repeat, goal, reward and participation are edited
 * in separate activities, whose results come back through onActivityResult into the same fields.
 * Start time and duration are picked in one bottom popup, whose OK handler branches on popPos.
 * putData builds the JSON body from those fields, reading only name and notes from the views.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.plan.EndRepeatActivity;
import com.zennotro.activity.plan.PlanGoalActivity;
import com.zennotro.activity.plan.PlanRepeatActivity;
import com.zennotro.activity.plan.SelectSportActivity;
import com.zennotro.activity.social.GroupPlanActivity;
import com.zennotro.activity.social.PlanPartActivity;
import com.zennotro.activity.social.PlanRewardActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own popup being dismissed and for the all-day switch; both listeners are
 * registered only when the plan is editable.
 */
public class GroupPlanViewFragment extends BaseFragment implements PopupWindow.OnDismissListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.name_et)
    EditTextWithDel nameEt;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.sport_tv)
    TextView sportTv;
    @BindView(R.id.sport_layout)
    LinearLayout sportLayout;
    @BindView(R.id.all_day_switch)
    Switch allDaySwitch;
    @BindView(R.id.all_day_layout)
    RelativeLayout allDayLayout;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.duration_tv)
    TextView durationTv;
    @BindView(R.id.duration_layout)
    LinearLayout durationLayout;
    @BindView(R.id.repeat_tv)
    TextView repeatTv;
    @BindView(R.id.repeat_layout)
    LinearLayout repeatLayout;
    @BindView(R.id.end_repeat_tv)
    TextView endRepeatTv;
    @BindView(R.id.end_repeat_layout)
    LinearLayout endRepeatLayout;
    @BindView(R.id.goal_tv)
    TextView goalTv;
    @BindView(R.id.goal_layout)
    LinearLayout goalLayout;
    @BindView(R.id.rewards_tv)
    TextView rewardsTv;
    @BindView(R.id.rewards_layout)
    LinearLayout rewardsLayout;
    @BindView(R.id.part_tv)
    TextView partTv;
    @BindView(R.id.part_layout)
    LinearLayout partLayout;
    @BindView(R.id.notes_layout)
    LinearLayout notesLayout;
    @BindView(R.id.notes_et)
    EditText notesEt;
    @BindView(R.id.plan_layout)
    ScrollView planLayout;
    /**
     * Must be set before initAllMembersView runs, or setData is skipped and every field keeps its
     * default; putData also reads its id for the request path.
     */
    private PlanDetail planDetail;
    private int titleId;

    /**
     * Defaults used until setData replaces both with the plan's values; setRepeatText later
     * switches scheduleType between Recurring and Scheduled.
     */
    String planType = "Group";
    String scheduleType = "Recurring";
    /**
     * When true the plan covers any group member, and memberIds is neither loaded nor sent.
     */
    boolean anyGroupMember;
    /**
     * Selects what the popup's OK button writes: 0 for the start time, 1 for the duration.
     */
    private int popPos = 0;
    private PopupWindow popTime;
    private TextView cancelTv;
    private TextView okTv;
    private WheelDatePicker datePicker;
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    private WheelPicker hourWv;
    private WheelPicker minWv;
    private TextView popTitleTv;
    private TextView hourTv;
    private TextView minTv;
    /**
     * Duration in seconds, kept in step with the hour and minute parts below; all-day mode forces
     * it to 86400 without touching the parts.
     */
    private int duration;
    private int durationHour;
    private int durationMin;

    public HashMap<String, String> unitMap;
    public HashMap<String, String> typeMap;
    private String unit;
    private String goalType;
    private String[] types;
    private String[] finalTypes;
    /**
     * Start hour and minute, used to preset the wheels when the start popup opens.
     */
    private int startHour;
    private int startMin;
    /**
     * Start as epoch milliseconds, as Calendar.setTimeInMillis reads it; a value of 0 or less
     * blocks the duration popup.
     */
    private long start;
    /**
     * Goal amount; together with unit and goalType it decides whether putData sends a goal object.
     */
    private int target;
    /**
     * End of repetition; 0 means the plan never stops repeating, shows the never label, and is
     * left out of the request.
     */
    private long until;
    /**
     * Pattern for the start label and for parsing the picked start back; it is date-only in
     * all-day mode and year-first when the country is CN.
     */
    private String formatStr;
    private String untilFormatStr;
    private String groupId;
    private String organizationId;
    /**
     * Read-only mode. Must be set before setData runs, since it chooses between disabling the
     * views and wiring up the editors.
     */
    private boolean isInactive;
    private int quota;
    private String partType;
    private String reward;
    /**
     * Sent as points, and passed to the reward screen as the current choice.
     */
    private int rewardPos;
    private String sportName;
    private ArrayList<String> memberIds;
    private int[] bySetPos;
    private String sportId;
    private String startTimeStr;
    private boolean isAllDay;
    private String[] byWeekDay;
    private int interval;
    private String repeatType;
    /**
     * One request code per sub-screen, matched again in onActivityResult.
     */
    private static final int REQUEST_SPORT = 1;
    private static final int REQUEST_REPEAT = 2;
    private static final int REQUEST_END_REPEAT = 3;
    private static final int REQUEST_GOAL = 4;
    private static final int REQUEST_REWARD = 5;
    private static final int REQUEST_PART = 6;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_group_plan_view;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Code-to-label maps that setGoalText uses for the goal type and unit.
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);

        if (this.planDetail != null) {
            setData();
        }
    }

    private void setData() {
        nameEt.setText(planDetail.getName());
        rewardPos = planDetail.getPoints();
        quota = planDetail.getQuota();

        isAllDay = planDetail.getScheduleSetting().isAllDayEvent();
        // The switch listener is attached later in initData, so this setChecked does not fire
        // onCheckedChanged.
        allDaySwitch.setChecked(isAllDay);

        start = planDetail.getScheduleSetting().getStart();
        duration = planDetail.getScheduleSetting().getDuration();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);

        // Hour and minute in the device's default time zone, which Calendar.getInstance uses.
        this.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.startMin = calendar.get(Calendar.MINUTE);

        // duration is in seconds: 5400 gives durationHour 1 and durationMin 30, and 90000 gives 25
        // and 0.
        this.durationHour = duration / 60 / 60;
        this.durationMin = duration / 60 % 60;

        // Formats start and rebuilds the duration label; isAllDay is set above, so the matching
        // pattern is chosen.
        updateStart(start);

        sportName = planDetail.getSportName();
        sportId = planDetail.getSportId();
        sportTv.setText(sportName);

        planType = planDetail.getPlanType();
        scheduleType = planDetail.getScheduleType();

        anyGroupMember = planDetail.isAnyGroupMember();
        // A member list is loaded only for plans limited to specific members.
        if (!anyGroupMember) {
            memberIds = planDetail.getMemberIds();
        }

        byWeekDay = planDetail.getScheduleSetting().getByWeekDay();
        bySetPos = planDetail.getScheduleSetting().getBySetPos();
        repeatType = planDetail.getScheduleSetting().getRepeatType();
        interval = planDetail.getScheduleSetting().getInterval();
        setRepeatText();

        // Without a goal, target stays 0 and unit and goalType stay null, so putData sends no goal
        // unless the goal screen supplies one.
        if (planDetail.getGoal() != null) {
            target = planDetail.getGoal().getTarget();
            unit = planDetail.getGoal().getUnit();
            goalType = planDetail.getGoal().getGoalType();
            // A goal type of None leaves the goal label at its layout text.
            if (!"None".equals(goalType)) {
                setGoalText();
            }
        }

        untilFormatStr = "MM-dd-yyyy";

        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            untilFormatStr = "yyyy-MM-dd";
        }

        until = planDetail.getScheduleSetting().getUntil();
        // An until of 0 means the repetition has no end.
        if (until == 0) {
            endRepeatTv.setText(R.string.plan_end_repeat_never);
        } else {
            endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
        }

        // Label built from the stored points, so 50 becomes 50 followed by the pts string; a
        // reward-screen result later replaces it with that screen's text.
        rewardsTv.setText(planDetail.getPoints() + " " + getResources().getString(R.string.event_item_pts));

        partType = planDetail.getParticipationType();
        // Any other participation type leaves the label at its layout text.
        if ("Assignment".equals(partType)) {
            partTv.setText(R.string.group_new_plan_assignment);
        } else if ("Enrollment".equals(partType)) {
            partTv.setText(R.string.group_new_plan_enrollment);
        }

        notesEt.setText(planDetail.getNotes());

        // Read-only plans get disabled inputs and cleared arrow icons, and the popup and wheel
        // data are never built, so the click handlers must return before touching them.
        if (isInactive) {
            nameEt.setEnabled(false);
            sportTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            allDaySwitch.setEnabled(false);
            startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            durationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            repeatTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            endRepeatTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            goalTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rewardsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            partTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            notesEt.setEnabled(false);
        } else {
            // Order matters: initData fills hourList and minList, initTimePop creates the wheels,
            // and initTimeData hands the lists to the wheels.
            initData();
            initTimePop();
            initTimeData();
        }
    }

    /**
     * For all-day plans the duration is forced to 24 hours (86400 s), and the row is greyed out
     * and disabled. Otherwise the label is rebuilt from durationHour and durationMin. 5400 shows
     * "1<hour> 30<min>", 3600 shows only the hour part, and 0 gives empty text.
     */
    public void updateStart(long start) {
        if (isAllDay) {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                formatStr = "yyyy-MM-dd";
            } else {
                formatStr = "MM-dd-yyyy";
            }

            // Only duration is overwritten here; durationHour and durationMin keep the wheel
            // values.
            duration = 24 * 60 * 60;
            durationTv.setText("24" + getResources().getString(R.string.log_details_duration_hour));
            durationTv.setTextColor(getResources().getColor(R.color.gray_tip));
            durationTv.setEnabled(false);
        } else {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                formatStr = "yyyy-MM-dd HH:mm";
            } else {
                formatStr = "MM-dd-yyyy HH:mm";
            }

            // The wheels' duration, so switching all-day off again drops its 24 hours.
            duration = durationHour * 60 * 60 + durationMin * 60;
            int hour = duration / 60 / 60;
            int min = duration / 60 % 60;

            StringBuilder sb = new StringBuilder();

            if (hour > 0) {
                sb.append(hour + getResources().getString(R.string.log_details_duration_hour));
            }

            if (min > 0) {
                sb.append(" " + min + getResources().getString(R.string.log_details_duration_min));
            }

            // hour and min come from durationHour and durationMin, so with minutes under 60 this
            // gives the same value as above.
            duration = hour * 60 * 60 + min * 60;
            durationTv.setText(sb.toString());
            durationTv.setTextColor(getResources().getColor(R.color.colorAccent));
            durationTv.setEnabled(true);
        }

        // start keeps its full time even in all-day mode; only the label drops the clock part.
        startTimeStr = StrUtil.formatLongToDate(formatStr, start);
        startTv.setText(startTimeStr);
    }

    /**
     * NEVER maps to Scheduled and hides the end-repeat row, while MONTHLY, WEEKLY and DAILY map to
     * Recurring and show it. MONTHLY ignores interval, an interval other than 1 or 2 keeps the
     * previous label, and an unknown or null repeatType changes nothing.
     */
    public void setRepeatText() {
        if ("MONTHLY".equals(repeatType)) {
            scheduleType = "Recurring";
            repeatTv.setText(R.string.plan_repeat_every_month);
            endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("WEEKLY".equals(repeatType)) {
            scheduleType = "Recurring";
            if (interval == 1) {
                repeatTv.setText(R.string.plan_repeat_every_week);
            } else if (interval == 2) {
                repeatTv.setText(R.string.plan_repeat_every_2_week);
            }
            endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("DAILY".equals(repeatType)) {
            scheduleType = "Recurring";
            if (interval == 1) {
                repeatTv.setText(R.string.plan_repeat_every_day);
            } else if (interval == 2) {
                repeatTv.setText(R.string.plan_repeat_every_2_day);
            }
            endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("NEVER".equals(repeatType)) {
            scheduleType = "Scheduled";
            repeatTv.setText(R.string.plan_repeat_never);
            endRepeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * CN puts the type label first and maps the unit through unitMap, while elsewhere the raw unit
     * code sits between number and type. NumberFormat uses the default locale, so 10000 prints as
     * 10,000 in an English locale. A key missing from a map prints as null.
     */
    public void setGoalText() {
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            goalTv.setText(typeMap.get(goalType) + " " + NumberFormat.getInstance().format(target) + " " + unitMap.get(unit));
        } else {
            goalTv.setText(NumberFormat.getInstance().format(target) + " " + unit + " " + typeMap.get(goalType));
        }
    }

    @OnClick({R.id.duration_layout, R.id.end_repeat_layout, R.id.goal_layout, R.id.part_layout, R.id.repeat_layout,
            R.id.rewards_layout, R.id.sport_layout, R.id.start_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.duration_layout:
                // The keyboard is hidden before the checks, so even a blocked tap closes it.
                DeviceTools.hideSoftInput((Activity) mContext);
                // No duration editing in read-only mode, without a start, or for all-day plans,
                // whose duration is fixed at 24 hours.
                if (isInactive ||
                        start <= 0 ||
                        isAllDay) {
                    return;
                }
                // popPos 1 sends OK to the duration branch. Only the hour and minute wheels show,
                // preset by position from the stored parts, and the OK handler parses the string
                // at each chosen position back into a number.
                popPos = 1;
                popTitleTv.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                hourWv.setVisibility(View.VISIBLE);
                minWv.setVisibility(View.VISIBLE);
                hourTv.setVisibility(View.VISIBLE);
                minTv.setVisibility(View.VISIBLE);
                hourWv.setSelectedItemPosition(durationHour);
                minWv.setSelectedItemPosition(durationMin);
                popTime.showAtLocation(planLayout, Gravity.BOTTOM, 0, 0);
                // The background is dimmed while the popup is open; onDismiss restores it.
                DeviceTools.setBgAlpha((Activity) mContext, 0.5f);
                break;

            case R.id.end_repeat_layout:
                if (isInactive) {
                    return;
                }
                // Sends the current end so that screen can show it; the chosen value comes back
                // under REQUEST_END_REPEAT.
                Intent end = new Intent(mContext, EndRepeatActivity.class);
                end.putExtra("until", until);
                startActivityForResult(end, REQUEST_END_REPEAT);
                break;

            case R.id.goal_layout:
                if (isInactive) {
                    return;
                }
                // Sends the current goal parts; the result comes back under REQUEST_GOAL and is
                // shown through setGoalText.
                Intent intent = new Intent(mContext, PlanGoalActivity.class);
                intent.putExtra("target", target);
                intent.putExtra("unit", unit);
                intent.putExtra("goalType", goalType);
                startActivityForResult(intent, REQUEST_GOAL);
                break;

            case R.id.part_layout:
                if (isInactive) {
                    return;
                }
                // Sends the current participation settings with isChangePart false; the result
                // comes back under REQUEST_PART.
                Intent part = new Intent(mContext, PlanPartActivity.class);
                part.putExtra("groupId", groupId);
                part.putExtra("organizationId", organizationId);
                part.putExtra("quota", quota);
                part.putExtra("partType", partType);
                part.putExtra("memberIds", memberIds);
                part.putExtra("isAny", anyGroupMember);
                part.putExtra("isChangePart", false);
                startActivityForResult(part, REQUEST_PART);
                break;

            case R.id.repeat_layout:
                if (isInactive) {
                    return;
                }
                // Sends the whole repeat rule, including the weekday and set-position arrays,
                // which come back together under REQUEST_REPEAT.
                Intent repeat = new Intent(mContext, PlanRepeatActivity.class);
                repeat.putExtra("interval", interval);
                repeat.putExtra("repeatType", repeatType);
                repeat.putExtra("byWeekDay", byWeekDay);
                repeat.putExtra("bySetPos", bySetPos);
                startActivityForResult(repeat, REQUEST_REPEAT);
                break;

            case R.id.rewards_layout:
                if (isInactive) {
                    return;
                }
                // Only the reward position is sent; the returned text and position come back under
                // REQUEST_REWARD.
                Intent reward = new Intent(mContext, PlanRewardActivity.class);
                reward.putExtra("rewardPos", rewardPos);
                startActivityForResult(reward, REQUEST_REWARD);
                break;

            case R.id.sport_layout:
                if (isInactive) {
                    return;
                }
                // Sends the current sport; the returned name and id replace both fields.
                Intent sport = new Intent(mContext, SelectSportActivity.class);
                sport.putExtra("sportName", sportName);
                sport.putExtra("sportId", sportId);
                startActivityForResult(sport, REQUEST_SPORT);
                break;

            case R.id.start_layout:
                DeviceTools.hideSoftInput((Activity) mContext);
                if (isInactive) {
                    return;
                }
                // popPos 0 sends OK to the start branch.
                popPos = 0;
                popTitleTv.setVisibility(View.VISIBLE);
                // An all-day start shows only the date wheel, and a timed start shows the date
                // wheel with the hour and minute wheels. The OK handler reads all three wheels, so
                // the date wheel starts on the plan's day.
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(start);
                datePicker.setSelectedYear(day.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so one is added: a start in March gives 2 and
                // presets month 3.
                datePicker.setSelectedMonth(day.get(Calendar.MONTH) + 1);
                datePicker.setSelectedDay(day.get(Calendar.DAY_OF_MONTH));
                if (isAllDay) {
                    datePicker.setVisibility(View.VISIBLE);
                    hourWv.setVisibility(View.GONE);
                    minWv.setVisibility(View.GONE);
                    hourTv.setVisibility(View.GONE);
                    minTv.setVisibility(View.GONE);
                } else {
                    datePicker.setVisibility(View.VISIBLE);
                    hourWv.setVisibility(View.VISIBLE);
                    minWv.setVisibility(View.VISIBLE);
                    hourTv.setVisibility(View.VISIBLE);
                    minTv.setVisibility(View.VISIBLE);
                    hourWv.setSelectedItemPosition(startHour);
                    minWv.setSelectedItemPosition(startMin);
                }
                popTime.showAtLocation(planLayout, Gravity.BOTTOM, 0, 0);
                // The arrow points up while the popup is open; onDismiss turns it back down.
                startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                DeviceTools.setBgAlpha((Activity) mContext, 0.5f);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether by OK, cancel or an outside tap, so the arrow and
        // background are reset in one place, including after the duration popup.
        startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        DeviceTools.setBgAlpha((Activity) mContext, 1f);
    }

    /**
     * setData runs only from initAllMembersView, so this setter and setIsInactive must be called
     * before it.
     */
    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public void setIsInactive(boolean isInactive) {
        this.isInactive = isInactive;
    }

    /**
     * groupId is passed to the participation screen and sent as ownerId by putData.
     */
    public void setIds(String groupId, String organizationId) {
        this.groupId = groupId;
        this.organizationId = organizationId;
    }

    /**
     * Attached only for editable plans. updateStart reformats start and switches duration between
     * the fixed 24 hours and the wheel value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAllDay = isChecked;
        updateStart(start);
    }

    private void initData() {
        // The same lists feed the wheels and are read back by position in the OK handler.
        String[] hours = getResources().getStringArray(R.array.res_hour_two);
        String[] mins = getResources().getStringArray(R.array.res_min_two);

        hourList = new ArrayList<>(Arrays.asList(hours));
        minList = new ArrayList<>(Arrays.asList(mins));

        // Attached after setData has set the switch, so only user toggles reach onCheckedChanged.
        allDaySwitch.setOnCheckedChangeListener(this);

        types = getResources().getStringArray(R.array.goal_type);
        finalTypes = getResources().getStringArray(R.array.goal_type_final);

        formatStr = isAllDay ? "MM-dd-yyyy" : "MM-dd-yyyy HH:mm";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = isAllDay ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
        }

        untilFormatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            untilFormatStr = "yyyy-MM-dd";
        }
    }

    public void initTimePop() {
        // Inflated without a parent, since the popup provides the window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_profile_date, null);

        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        datePicker = (WheelDatePicker) view.findViewById(R.id.date_picker);
        popTitleTv = (TextView) view.findViewById(R.id.title_tv);
        hourWv = (WheelPicker) view.findViewById(R.id.hour_wv);
        hourTv = (TextView) view.findViewById(R.id.hour_tv);
        minWv = (WheelPicker) view.findViewById(R.id.min_wv);
        minTv = (TextView) view.findViewById(R.id.min_tv);

        popTitleTv.setText(R.string.log_details_start_time);

        cancelTv.setOnClickListener(mOnClickListener);//取消按钮
        okTv.setOnClickListener(mOnClickListener);//确定按钮

        // Full width and wrapped height; onViewClicked shows it at the bottom of planLayout.
        popTime = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popTime.setAnimationStyle(R.style.window_anim_style);
        // Focusable and outside-touchable with a background set, so taps outside and the back key
        // close it, which then runs onDismiss.
        popTime.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popTime.setFocusable(true);
        popTime.setOutsideTouchable(true);

        popTime.setOnDismissListener(this);
    }

    public void initTimeData() {
        // Must run after initData and initTimePop, or the lists or wheels are still null.
        hourWv.setData(hourList);
        minWv.setData(minList);

        datePicker.invalidate();
        datePicker.setVisibleItemCount(5);
        datePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        // The text size is given in sp and converted to pixels for the picker.
        datePicker.setItemTextSize(DensityUtil.sp2px(mContext, 18f));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel skips to the dismiss call and changes nothing.
            if (v == okTv) {
                //点击确定按钮事件
                String hour = hourList.get(hourWv.getCurrentItemPosition());
                String min = minList.get(minWv.getCurrentItemPosition());
                String month = datePicker.getCurrentMonth() + "";
                // Month and day are zero-padded to match the MM and dd pattern: month 3 and day 5
                // become 03 and 05.
                if (datePicker.getCurrentMonth() < 10) {
                    month = "0" + month;
                }
                String day = datePicker.getCurrentDay() + "";
                if (datePicker.getCurrentDay() < 10) {
                    day = "0" + day;
                }

                String date;
                // Uses the same CN test as formatStr, so the built string and the pattern keep the
                // same field order.
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    date = datePicker.getCurrentYear() + "-" + month + "-" + day;
                } else {
                    date = month + "-" + day + "-" + datePicker.getCurrentYear();
                }

                if (popPos == 0) {
                    // In all-day mode formatStr is date-only, so only the date is shown and parsed.
                    if (isAllDay) {
                        startTimeStr = date;
                    } else {
                        startTimeStr = date + " " + hour + ":" + min;
                    }
                    startHour = Integer.valueOf(hour);
                    startMin = Integer.valueOf(min);
                    // Parsed with formatStr, which must match startTimeStr: date only in all-day
                    // mode, date plus time otherwise.
                    start = StrUtil.formatStrDate(formatStr, startTimeStr).getTime();
                    startTv.setText(startTimeStr);
                } else {
                    StringBuilder builder = new StringBuilder();

                    // Zero parts are left out of the label: 00 and 45 give only the minutes, 00
                    // and 00 give empty text and duration 0, and 01 and 30 give a duration of
                    // 5400.
                    if (!"00".equals(hour)) {
                        builder.append(Integer.valueOf(hour) + mContext.getResources().getString(R.string.log_details_duration_hour));
                    }
                    if (!"00".equals(min)) {
                        builder.append(" " + Integer.valueOf(min) + mContext.getResources().getString(R.string.log_details_duration_min));
                    }

                    durationHour = Integer.valueOf(hour);
                    durationMin = Integer.valueOf(min);

                    duration = Integer.valueOf(hour) * 60 * 60 + Integer.valueOf(min) * 60;
                    durationTv.setText(builder.toString());
                }
            }

            // Both buttons close the popup; onDismiss then restores the arrow and background.
            popTime.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs RESULT_OK, so a cancelled screen keeps the old values; missing int and
        // long extras default to 0.
        if (requestCode == REQUEST_SPORT && resultCode == Activity.RESULT_OK) {
            sportName = data.getStringExtra("sportName");
            sportId = data.getStringExtra("sportId");
            sportTv.setText(sportName);
        } else if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK) {
            interval = data.getIntExtra("interval", 0);
            repeatType = data.getStringExtra("repeatType");
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            bySetPos = data.getIntArrayExtra("bySetPos");

            setRepeatText();
        } else if (requestCode == REQUEST_END_REPEAT && resultCode == Activity.RESULT_OK) {
            // A returned 0 means never, matching how setData shows the end.
            until = data.getLongExtra("until", 0);

            if (until == 0) {
                endRepeatTv.setText(R.string.plan_end_repeat_never);
            } else {
                endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
            }
        } else if (requestCode == REQUEST_GOAL && resultCode == Activity.RESULT_OK) {
            target = data.getIntExtra("target", 0);
            unit = data.getStringExtra("unit");
            goalType = data.getStringExtra("goalType");

            setGoalText();
        } else if (requestCode == REQUEST_REWARD && resultCode == Activity.RESULT_OK) {
            // The label shows the returned reward text, while rewardPos becomes the points that
            // putData sends.
            reward = data.getStringExtra("reward");
            rewardPos = data.getIntExtra("rewardPos", 0);
            rewardsTv.setText(reward);
        } else if (requestCode == REQUEST_PART && resultCode == Activity.RESULT_OK) {
            quota = data.getIntExtra("quota", 0);
            partType = data.getStringExtra("partType");

            if ("Assignment".equals(partType)) {
                partTv.setText(R.string.group_new_plan_assignment);
            } else if ("Enrollment".equals(partType)) {
                partTv.setText(R.string.group_new_plan_enrollment);
            }

            // Members are replaced even when isAny is true; putData then sends only the flag.
            memberIds = data.getStringArrayListExtra("memberIds");
            anyGroupMember = data.getBooleanExtra("isAny", false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns early with a toast when the name is empty or there is no network, so nothing is sent
     * in those cases.
     */
    public void putData() {
        String namestr = nameEt.getText().toString();

        if (StrUtil.isEmpty(namestr)) {
            MyToast.showToast(mContext, R.string.personal_plan_must);
            return;
        }

        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }

        // Built from the fields, so sub-screen results count even where their labels kept older
        // text.
        JSONObject object = new JSONObject();

        try {
            object.put("points", rewardPos);
            object.put("quota", quota);
            object.put("name", namestr);
            object.put("scheduleType", scheduleType);
            object.put("planType", planType);
            object.put("sportId", sportId);
            object.put("notes", notesEt.getText().toString());

            // A goal is sent if any of its three parts is set; with none, the key is absent.
            if (!StrUtil.isEmpty(goalType) || !StrUtil.isEmpty(unit) || target > 0) {
                JSONObject goalObj = new JSONObject();
                goalObj.put("target", target);
                goalObj.put("unit", unit);
                goalObj.put("goalType", goalType);
                object.put("goal", goalObj);
            }

            // Sends either the any-member flag or an explicit member array, which may be empty,
            // never both.
            if (anyGroupMember) {
                object.put("anyGroupMember", anyGroupMember);
            } else {
                JSONArray memberArr = new JSONArray();
                if (memberIds != null && memberIds.size() > 0) {
                    for (String s : memberIds) {
                        memberArr.put(s);
                    }
                }

                object.put("memberIds", memberArr);
            }

            object.put("ownerId", groupId);

            JSONObject scheObj = new JSONObject();
            scheObj.put("start", start);//时间戳
            // interval and until are left out when 0; an until of 0 means the repetition never
            // ends.
            if (interval > 0) {
                scheObj.put("interval", interval);
            }
            if (until > 0) {
                scheObj.put("until", until);
            }

            // Set positions and weekdays are added only when non-empty.
            if (bySetPos != null && bySetPos.length > 0) {
                JSONArray array = new JSONArray();
                for (int b : bySetPos) {
                    array.put(b);
                }
                scheObj.put("bySetPos", array);
            }

            scheObj.put("allDayEvent", isAllDay);
            // Sends the device's current time zone id along with the start.
            scheObj.put("timeZoneId", I18NUtils.getCurrentTimeZoneId());
            scheObj.put("repeatType", repeatType);

            if (byWeekDay != null && byWeekDay.length > 0) {
                JSONArray array = new JSONArray();
                for (String b : byWeekDay) {
                    array.put(b);
                }
                scheObj.put("byWeekDay", array);//周几
            }

            // Seconds, and 86400 for all-day plans.
            scheObj.put("duration", duration);
            object.put("scheduleSetting", scheObj);
            object.put("participationType", partType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PUT to the plan's own id. Tagging with this fragment lets OkGo cancel the request by
        // tag.
        OkGo.<PlanDetail>put("https://api.fitplan.example/v2/plans/" + planDetail.getId())
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<PlanDetail>((Activity) mContext, PlanDetail.class) {
                    @Override
                    public void onSuccess(Response<PlanDetail> response) {
                        // Hands the server's updated plan to the host as the activity result;
                        // mContext must be a GroupPlanActivity for the cast to work.
                        Intent intent = new Intent();

                        intent.putExtra("planDetail", response.body());
                        ((GroupPlanActivity) mContext).setResult(Activity.RESULT_OK, intent);

                        // Only shows a toast; the host activity is left open.
                        MyToast.showToast(mContext, R.string.group_plan_save_success);
                    }
                });
    }
}
