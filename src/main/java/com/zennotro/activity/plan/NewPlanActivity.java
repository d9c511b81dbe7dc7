/*
 * Runs a form screen for creating or editing a plan: name, sport, start, duration, all-day flag,
 * repeat rule, end of repeat, goal, reward points, participation and notes. Launch extras pick the
 * mode: a PlanDetail passed in fills the form at once, a planId alone triggers a GET that fills it
 * on success, and neither marks a new plan. Most rows open a child screen with
 * startActivityForResult, and onActivityResult copies the returned extras into fields and
 * refreshes the row label. Start and duration share one bottom PopupWindow, and popPos tells its
 * OK button which value to write. Saving builds a JSON body from the fields and POSTs it when
 * planId is empty, or PUTs it otherwise, then finishes with RESULT_OK.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.PlanPartActivity;
import com.zennotro.activity.social.PlanRewardActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own dismiss listener for the time popup and its own checked-change listener
 * for the all-day switch. initTimePop and initData register it for each.
 */
public class NewPlanActivity extends BaseActivity implements PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes given to startActivityForResult in onViewClicked; onActivityResult branches on
     * them, so each must stay distinct.
     */
    private final static int REQUEST_SPORT = 1;
    private final static int REQUEST_REPEAT = 2;
    private final static int REQUEST_END_REPEAT = 3;
    private final static int REQUEST_GOAL = 4;
    private final static int REQUEST_REWARD = 5;
    private final static int REQUEST_PART = 6;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.right_tv)
    TextView rightTv;

    /**
     * 0 means the popup edits the start; duration_layout sets 1, and any value other than 0 makes
     * the OK handler write the duration.
     */
    private int popPos = 0;
    /**
     * Popup widgets, found in the inflated pop_profile_date layout by initTimePop; they are null
     * until that runs.
     */
    private WheelPicker hourWv;
    private WheelPicker minWv;
    private WheelDatePicker datePicker;
    private TextView cancelTv;
    private TextView okTv;
    private TextView popTitleTv;
    private TextView minTv;
    private TextView hourTv;
    /**
     * These lists feed the hour and minute wheels in initTimeData. The OK handler reads the entry
     * at each wheel's current position, so a wheel and its list must hold the same items in the
     * same order.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    /**
     * Drives updateStart: it picks a date-only formatStr, forces the duration to a full day, and
     * makes the start picker hide the hour and minute wheels.
     */
    private boolean isAllDay;
    /**
     * Start of the plan in epoch milliseconds, from Date.getTime or the parsed picker text. It is
     * sent as scheduleSetting.start.
     */
    private long start;
    /**
     * Length of the plan in seconds. The default 3600 matches the "1" hour label set in initData.
     */
    private int duration;
    // The duration before all-day was switched on, put back when it is switched off.
    private int timedDuration;
    private String sportName;
    private String sportId;
    /**
     * This default never reaches the server unchanged for a new plan, because setRepeatText in
     * initData sees NEVER and sets "Scheduled".
     */
    String scheduleType = "Recurring";
    String planType = "Group";
    /**
     * Repeat step returned by the repeat screen. putData leaves it out when it is 0.
     */
    private int interval;
    private String repeatType;
    /**
     * End of repeat in epoch milliseconds. 0 means the plan never ends: it is shown as "never" and
     * left out of the payload.
     */
    private long until;
    /**
     * Repeat details from the repeat screen. putData sends each only when it is non-null and
     * non-empty.
     */
    private int[] bySetPos;
    private String[] byWeekDay;
    /**
     * Text shown on the rewards row only; the value sent is rewardPos.
     */
    private String reward;
    private String partType;
    private String goalType;
    /**
     * Goal fields. putData adds a goal object when goalType or unit is non-empty or target is
     * above 0.
     */
    private int target;
    private String unit;
    private String[] types;
    private String[] finalTypes;
    /**
     * Sent as "points" and passed back to the reward screen as the current choice. setData loads
     * it from getPoints, so it holds a points number.
     */
    private int rewardPos;
    /**
     * Display words for goal types and units, used by setGoalText.
     */
    public HashMap<String, String> typeMap;
    public HashMap<String, String> unitMap;

    /**
     * Date pattern for the end-repeat label. Both patterns put the year first when the device
     * country is CN.
     */
    private String untilFormatStr;
    private String formatStr;
    private String startTimeStr;
    private String endStr;
    /**
     * Quota from the participation screen, sent as "quota" and passed back to that screen.
     */
    private int quota;
    /**
     * String resource id for the title from the launch intent. 0 (extra missing) falls back to the
     * default new-plan title.
     */
    private int titleId;
    private PopupWindow popTime;
    /**
     * Sent as ownerId in the payload and passed to the participation screen with organizationId.
     */
    private String groupId;
    private String organizationId;
    /**
     * Sent only when anyGroupMember is false. A null list becomes an empty JSON array.
     */
    private ArrayList<String> memberIds;
    boolean anyGroupMember;
    /**
     * An empty planId means create (POST); otherwise the plan is fetched when no PlanDetail came
     * with the intent, and saving uses PUT.
     */
    private String planId;
    /**
     * Loaded plan. Its permission flag decides whether the rows in onViewClicked may be edited.
     */
    private PlanDetail planDetail;

    @BindView(R.id.new_plan_layout)
    RelativeLayout newPlanLayout;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.all_day_switch)
    Switch allDaySwitch;
    @BindView(R.id.all_day_layout)
    RelativeLayout allDayLayout;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.name_et)
    EditTextWithDel nameEt;
    @BindView(R.id.duration_tv)
    TextView durationTv;
    @BindView(R.id.duration_layout)
    LinearLayout durationLayout;
    @BindView(R.id.sport_layout)
    LinearLayout sportLayout;
    @BindView(R.id.sport_tv)
    TextView sportTv;
    @BindView(R.id.repeat_layout)
    LinearLayout repeatLayout;
    @BindView(R.id.repeat_tv)
    TextView repeatTv;
    @BindView(R.id.end_repeat_layout)
    LinearLayout endRepeatLayout;
    @BindView(R.id.end_repeat_tv)
    TextView endRepeatTv;
    @BindView(R.id.rewards_layout)
    LinearLayout rewardsLayout;
    @BindView(R.id.rewards_tv)
    TextView rewardsTv;
    @BindView(R.id.part_layout)
    LinearLayout partLayout;
    @BindView(R.id.part_tv)
    TextView partTv;
    @BindView(R.id.notes_layout)
    LinearLayout notesLayout;
    @BindView(R.id.notes_et)
    EditText notesEt;
    @BindView(R.id.goal_layout)
    LinearLayout goalLayout;
    @BindView(R.id.goal_tv)
    TextView goalTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_plan;
    }

    /**
     * True only when the intent brought neither a PlanDetail nor a planId. While it is false,
     * edits need a loaded planDetail whose permission allows editing.
     */
    boolean isAdd;
    /**
     * From the "isView" extra. It blocks every edit row whatever the permission, and setData hides
     * the save button.
     */
    private boolean isView = false;

    /**
     * Order matters here. initData reads the extras and sets defaults, initTimePop creates the
     * popup views that initTimeData fills, and initTimeData sets the start to now. setData then
     * overwrites those defaults. On the getData path the defaults stay on screen until the
     * response arrives.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleId = getIntent().getIntExtra("titleId", 0);
        groupId = getIntent().getStringExtra("groupId");
        organizationId = getIntent().getStringExtra("organizationId");
        if (titleId > 0) {
            titleTv.setText(titleId);
        } else {
            titleTv.setText(R.string.group_new_plan_title);
        }
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);

        initData();
        initTimePop();
        initTimeData();
        if (planDetail != null) {
            setData();
        } else if (!StrUtil.isEmpty(planId)) {
            getData();
        } else {
            isAdd = true;
        }
        // Gives the name row container focus in touch mode, so focus starts on it rather than on
        // one of the text fields.
        nameLayout.setFocusable(true);
        nameLayout.requestFocus();
        nameLayout.setFocusableInTouchMode(true);
        nameLayout.requestFocusFromTouch();
    }

    /**
     * Sets defaults for a new plan. setData or onActivityResult may replace them later.
     */
    private void initData() {
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
        planId = getIntent().getStringExtra("planId");
        planDetail = (PlanDetail) getIntent().getSerializableExtra("planDetail");
        isView = getIntent().getBooleanExtra("isView", false);
        String[] hours = getResources().getStringArray(R.array.res_hour_two);
        String[] mins = getResources().getStringArray(R.array.res_min_two);
        hourList = new ArrayList<>(Arrays.asList(hours));
        minList = new ArrayList<>(Arrays.asList(mins));

        // Registered before setData runs, so setData's setChecked call reaches onCheckedChanged
        // when it changes the switch state.
        allDaySwitch.setOnCheckedChangeListener(this);
        types = getResources().getStringArray(R.array.goal_type);
        finalTypes = getResources().getStringArray(R.array.goal_type_final);
        formatStr = "MM-dd-yyyy HH:mm";
        // With the CN country the patterns put the year first, matching the order the OK handler
        // builds the date text in.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
        untilFormatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            untilFormatStr = "yyyy-MM-dd";
        }
        duration = 60 * 60;
        durationTv.setText("1" + mContext.getResources().getString(R.string.log_details_duration_hour));
        // With NEVER, setRepeatText sets scheduleType to "Scheduled" and hides the end-repeat row.
        repeatType = "NEVER";
        setRepeatText();
        rewardPos = 0;
        rewardsTv.setText(getResources().getString(R.string.plan_reward_none));
        partType = "Assignment";
        partTv.setText(R.string.group_new_plan_assignment);
    }

    /**
     * One popup serves both the start picker and the duration picker. onViewClicked shows or hides
     * wheels before opening it. Focusable plus outside-touchable lets a tap outside close it, and
     * that close runs onDismiss.
     */
    public void initTimePop() {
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

        cancelTv.setOnClickListener(mOnClickListener);
        okTv.setOnClickListener(mOnClickListener);

        popTime = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popTime.setAnimationStyle(R.style.window_anim_style);
        popTime.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popTime.setFocusable(true);
        popTime.setOutsideTouchable(true);
        popTime.setOnDismissListener(this);
    }

    /**
     * Must run after initTimePop, which creates the wheels and date picker. The start defaults to
     * the current time and updateStart formats it for the start row.
     */
    public void initTimeData() {
        hourWv.setData(hourList);
        minWv.setData(minList);
        datePicker.invalidate();
        datePicker.setVisibleItemCount(5);
        datePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        datePicker.setItemTextSize(DensityUtil.sp2px(mContext, 18));
        start = new Date().getTime();
        updateStart(start);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okTv) {
                // Values come back as list strings such as "07". The OK handler parses them with
                // Integer.valueOf when it builds the duration.
                String hourStr = hourList.get(hourWv.getCurrentItemPosition());
                String minStr = minList.get(minWv.getCurrentItemPosition());
                String monthStr = datePicker.getCurrentMonth() + "";
                // Month and day are zero-padded to two digits to fit the MM and dd fields, e.g.
                // month 3 becomes "03".
                if (datePicker.getCurrentMonth() < 10) {
                    monthStr = "0" + monthStr;
                }
                String dayStr = datePicker.getCurrentDay() + "";
                if (datePicker.getCurrentDay() < 10) {
                    dayStr = "0" + dayStr;
                }
                String dateStr;
                // Builds the date in the same order as formatStr: year-month-day for CN, otherwise
                // month-day-year, e.g. month 2 and day 9 give "02-09-" then the year.
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    dateStr = datePicker.getCurrentYear() + "-" + monthStr +
                            "-" + dayStr;
                } else {
                    dateStr = monthStr +
                            "-" + dayStr + "-" + datePicker.getCurrentYear();
                }
                if (popPos == 0) {
                    // In all-day mode formatStr is date-only, so only the date is shown and parsed.
                    if (isAllDay) {
                        startTimeStr = dateStr;
                    } else {
                        startTimeStr = dateStr + " " + hourStr + ":" + minStr;
                    }
                    // The text is parsed with the formatStr that updateStart last chose, so the
                    // shape built above and that pattern must change together.
                    start = StrUtil.formatStrDate(formatStr, startTimeStr).getTime();
                    startTv.setText(startTimeStr);
                } else {
                    // Builds the label and seconds from the wheels. "01" and "30" give "1" plus
                    // the hour word, then " 30" plus the minute word, and 1*3600 + 30*60 = 5400 s.
                    // "00" and "00" give an empty label and a duration of 0.
                    String durationStr = "";
                    if (!"00".equals(hourStr)) {
                        durationStr = durationStr + Integer.valueOf(hourStr) + mContext.getResources().getString(R.string.log_details_duration_hour);
                    }
                    if (!"00".equals(minStr)) {
                        durationStr = durationStr + " " + Integer.valueOf(minStr) + mContext.getResources().getString(R.string.log_details_duration_min);
                    }
                    duration = Integer.valueOf(hourStr) * 60 * 60 + Integer.valueOf(minStr) * 60;
                    durationTv.setText(durationStr);
                }
            }
            // Runs for OK and Cancel alike. Cancel changes nothing and only closes the popup,
            // which triggers onDismiss.
            popTime.dismiss();
        }

    };

    /**
     * Undoes what opening the popup did: flips the start arrow back down and sets the window alpha
     * from 0.5 back to 1.
     */
    @Override
    public void onDismiss() {
        startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        DeviceTools.setBgAlpha(this, 1f);
    }

    /**
     * Most edit rows share one guard. A new plan may be edited unless isView is set. An existing
     * plan needs a loaded planDetail whose permission allows editing.
     */
    @OnClick({R.id.left_iv, R.id.right_tv, R.id.sport_layout, R.id.start_layout, R.id.duration_layout,
            R.id.repeat_layout, R.id.goal_layout, R.id.rewards_layout, R.id.part_layout, R.id.end_repeat_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.start_layout:
                DeviceTools.hideSoftInput(this);
                // Returns without opening the picker when viewing, or when an existing plan is not
                // loaded or not editable.
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                popPos = 0;
                popTitleTv.setVisibility(View.VISIBLE);
                // In all-day mode only the date wheel shows, matching the date-only formatStr the
                // OK handler parses with.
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
                }
                // Anchored at the bottom of the root layout. The arrow flip and the dimming are
                // undone in onDismiss.
                popTime.showAtLocation(newPlanLayout, Gravity.BOTTOM, 0, 0);
                startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.duration_layout:
                DeviceTools.hideSoftInput(this);
                // Duration is editable only with a start set, edit rights, not viewing, and not
                // all-day, since all-day fixes it at 86400 s.
                if (start > 0 && (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) && !isView && !isAllDay) {
                    popPos = 1;
                    // Duration mode shows only the hour and minute wheels. popPos 1 sends the OK
                    // press to the duration branch.
                    popTitleTv.setVisibility(View.GONE);
                    datePicker.setVisibility(View.GONE);
                    hourWv.setVisibility(View.VISIBLE);
                    minWv.setVisibility(View.VISIBLE);
                    hourTv.setVisibility(View.VISIBLE);
                    minTv.setVisibility(View.VISIBLE);
                    popTime.showAtLocation(newPlanLayout, Gravity.BOTTOM, 0, 0);
                    DeviceTools.setBgAlpha(this, 0.5f);
                }
                break;
            case R.id.sport_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                // Each child screen gets the current values so it can preselect them. Its result
                // comes back in onActivityResult under the matching request code.
                Intent sport = new Intent(mContext, SelectSportActivity.class);
                sport.putExtra("sportName", sportName);
                sport.putExtra("sportId", sportId);
                startActivityForResult(sport, REQUEST_SPORT);
                break;
            case R.id.repeat_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                Intent repeat = new Intent(mContext, PlanRepeatActivity.class);
                repeat.putExtra("interval", interval);
                repeat.putExtra("repeatType", repeatType);
                repeat.putExtra("byWeekDay", byWeekDay);
                repeat.putExtra("bySetPos", bySetPos);
                startActivityForResult(repeat, REQUEST_REPEAT);
                break;
            case R.id.end_repeat_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                Intent endRepeat = new Intent(mContext, EndRepeatActivity.class);
                endRepeat.putExtra("until", until);
                startActivityForResult(endRepeat, REQUEST_END_REPEAT);
                break;
            case R.id.rewards_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                Intent rewards = new Intent(mContext, PlanRewardActivity.class);
                rewards.putExtra("rewardPos", rewardPos);
                startActivityForResult(rewards, REQUEST_REWARD);
                break;
            case R.id.part_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                Intent part = new Intent(mContext, PlanPartActivity.class);
                part.putExtra("groupId", groupId);
                part.putExtra("organizationId", organizationId);
                part.putExtra("quota", quota);
                part.putExtra("partType", partType);
                part.putExtra("memberIds", memberIds);
                // The child screen reads the "any member" flag under the key "isAny" and returns
                // it under the same key.
                part.putExtra("isAny", anyGroupMember);
                startActivityForResult(part, REQUEST_PART);
                break;
            case R.id.goal_layout:
                if ((!isAdd && (planDetail == null || !planDetail.getPermission().isCanEdit())) || isView) {
                    return;
                }
                Intent intent = new Intent(mContext, PlanGoalActivity.class);
                intent.putExtra("target", target);
                intent.putExtra("unit", unit);
                intent.putExtra("goalType", goalType);
                startActivityForResult(intent, REQUEST_GOAL);
                break;
            case R.id.right_tv:
                // Saving needs only a new plan or a loaded planDetail; permission is not checked
                // here. For a read-only plan, setData hides this button.
                if (!isAdd && planDetail == null) {
                    return;
                }
                if (DeviceTools.isConnected(mContext)) {
                    putData();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for user taps and for setData's setChecked when it changes the state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling all-day redraws the start with or without the time, and resets the duration
        // row. Switching it off again puts back the duration it replaced.
        if (isChecked && !isAllDay) {
            // Saved only on an off-to-on change. With 5400 s set, switching on stores 5400 and
            // updateStart forces 86400; switching off restores 5400, shown as 1 h 30 min.
            timedDuration = duration;
        } else if (!isChecked && isAllDay && timedDuration > 0) {
            duration = timedDuration;
        }
        // Must be set before updateStart, which reads isAllDay to pick the pattern and the
        // duration.
        isAllDay = isChecked;
        updateStart(start);
    }

    /**
     * Changes formatStr, which the OK button also uses to parse the picked start, so the format
     * always matches the current all-day state. All-day forces duration to 86400 s (24 h) and
     * disables the row. Otherwise the label is rebuilt and leftover seconds are dropped, e.g. 5430
     * s becomes 1 h 30 min and duration becomes 5400. Turning all-day off gets back the earlier
     * duration from onCheckedChanged; a plan loaded as all-day keeps 86400, shown as 24 h.
     */
    public void updateStart(long start) {
        if (isAllDay) {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                formatStr = "yyyy-MM-dd";
            } else {
                formatStr = "MM-dd-yyyy";
            }
            duration = 60 * 60 * 24;
            durationTv.setText("24" + getResources().getString(R.string.log_details_duration_hour));
            durationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            durationTv.setTextColor(getResources().getColor(R.color.gray_tip));
            durationTv.setEnabled(false);
        } else {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                formatStr = "yyyy-MM-dd HH:mm";
            } else {
                formatStr = "MM-dd-yyyy HH:mm";
            }
            int hours = duration / 60 / 60;
            int mins = duration / 60 % 60;
            StringBuilder durationSb = new StringBuilder();
            // A duration of 0 produces an empty label and stays 0, because neither part is
            // appended.
            if (hours > 0) {
                durationSb.append(hours + getResources().getString(R.string.log_details_duration_hour));
            }
            if (mins > 0) {
                durationSb.append(" " + mins + getResources().getString(R.string.log_details_duration_min));
            }
            duration = 60 * 60 * hours + 60 * mins;
            durationTv.setText(durationSb.toString());
            durationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
            durationTv.setTextColor(getResources().getColor(R.color.colorAccent));
            durationTv.setEnabled(true);
        }
        // Only the label changes: start keeps its hour and minute in milliseconds even when the
        // all-day pattern hides them.
        startTimeStr = StrUtil.formatLongToDate(formatStr, start);
        startTv.setText(startTimeStr);
    }

    /**
     * Copies planDetail into fields and labels, then locks the form when it is read-only. It is
     * called from initAllMembersView or from getData's success callback.
     */
    public void setData() {
        nameEt.setText(planDetail.getName());
        // isAllDay is set before setChecked, so onCheckedChanged sees no off-to-on change and
        // timedDuration stays 0. That leaves a loaded all-day plan at 86400 s if the user switches
        // it off.
        isAllDay = planDetail.getScheduleSetting().isAllDayEvent();
        allDaySwitch.setChecked(isAllDay);
        // The setChecked listener may already have called updateStart with the default start and
        // duration, so this later call is the one that shows the plan's own values.
        start = planDetail.getScheduleSetting().getStart();
        duration = planDetail.getScheduleSetting().getDuration();
        updateStart(start);

        sportName = planDetail.getSportName();
        sportId = planDetail.getSportId();
        sportTv.setText(sportName);

        // setRepeatText below sets scheduleType again from repeatType, except for a repeatType it
        // does not list.
        planType = planDetail.getPlanType();
        scheduleType = planDetail.getScheduleType();
        anyGroupMember = planDetail.isAnyGroupMember();
        memberIds = planDetail.getMemberIds();
        byWeekDay = planDetail.getScheduleSetting().getByWeekDay();
        bySetPos = planDetail.getScheduleSetting().getBySetPos();
        repeatType = planDetail.getScheduleSetting().getRepeatType();
        interval = planDetail.getScheduleSetting().getInterval();
        setRepeatText();

        // With no goal, the goal fields and the label keep their defaults.
        if (planDetail.getGoal() != null) {
            target = planDetail.getGoal().getTarget();
            unit = planDetail.getGoal().getUnit();
            goalType = planDetail.getGoal().getGoalType();
            setGoalText();
        }

        untilFormatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            untilFormatStr = "yyyy-MM-dd";
        }
        until = planDetail.getScheduleSetting().getUntil();
        if (until == 0) {
            endRepeatTv.setText(R.string.plan_end_repeat_never);
        } else {
            endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
        }
        // The row shows the points number and a points suffix. rewardPos holds the same number and
        // is sent back as "points".
        rewardsTv.setText(planDetail.getPoints() + " " + getResources().getString(R.string.event_item_pts));
        rewardPos = planDetail.getPoints();
        quota = planDetail.getQuota();

        // A value other than Assignment or Enrollment is kept for the payload, but the label keeps
        // the Assignment text from initData.
        partType = planDetail.getParticipationType();
        if ("Assignment".equals(partType)) {
            partTv.setText(R.string.group_new_plan_assignment);
        } else if ("Enrollment".equals(partType)) {
            partTv.setText(R.string.group_new_plan_enrollment);
        }
        notesEt.setText(planDetail.getNotes());
        // Only changes the look and disables the inputs and the save button. The guards in
        // onViewClicked stop edits on their own.
        if (isView || !planDetail.getPermission().isCanEdit()) {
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
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * MONTHLY, WEEKLY and DAILY all mean "Recurring" and show the end-repeat row; NEVER means
     * "Scheduled" and hides it. For WEEKLY or DAILY with an interval other than 1 or 2, and for
     * any other repeatType, the label keeps its previous text.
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
     * Target 0 leaves the label as it is. CN puts the mapped type word first, then the target and
     * the mapped unit word. Otherwise target 5 with unit U reads "5 U " then the type word, using
     * the raw unit.
     */
    public void setGoalText() {
        String goalStr;
        if (target > 0) {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                goalStr = typeMap.get(goalType) + " " + target + " " + unitMap.get(unit);
            } else {
                goalStr = target + " " + unit + " " + typeMap.get(goalType);
            }
            goalTv.setText(goalStr);
        }
    }

    /**
     * Fetches the plan for planId and fills the form through setData on success. Without a
     * connection it shows a toast and the form keeps its defaults.
     */
    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<PlanDetail>get("https://api.service.example/v2/plans/" + planId)
                .tag(this)
                .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                    @Override
                    public void onSuccess(Response<PlanDetail> response) {
                        planDetail = response.body();
                        setData();
                    }
                });
    }

    /**
     * Checks the name first, then connectivity, then builds the payload and sends it.
     */
    public void putData() {
        String nameStr = nameEt.getText().toString();
        if (StrUtil.isEmpty(nameStr)) {
            MyToast.showToast(mContext, R.string.personal_plan_must);
        } else if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("points", rewardPos);
                object.put("quota", quota);
                object.put("name", nameStr);
                object.put("scheduleType", scheduleType);
                object.put("planType", planType);
                object.put("sportId", sportId);
                object.put("notes", notesEt.getText().toString());
                // The goal object is added when any of its parts is set. Unset parts are sent as
                // they stand.
                if (!StrUtil.isEmpty(goalType) || !StrUtil.isEmpty(unit) || target > 0) {
                    JSONObject goalObj = new JSONObject();
                    goalObj.put("target", target);
                    goalObj.put("unit", unit);
                    goalObj.put("goalType", goalType);
                    object.put("goal", goalObj);
                }
                JSONArray array = new JSONArray();
                // With anyGroupMember true, only that flag is sent and memberIds is left out.
                // Otherwise memberIds is always sent, possibly as an empty array, and the flag is
                // left out.
                if (anyGroupMember) {
                    object.put("anyGroupMember", anyGroupMember);
                } else {
                    if (memberIds != null && memberIds.size() > 0) {
                        for (String memberId : memberIds) {
                            array.put(memberId);
                        }
                    }
                    object.put("memberIds", array);
                }
                object.put("ownerId", groupId);
                JSONObject scheObj = new JSONObject();
                // start is in milliseconds, while duration (added below) is in seconds.
                scheObj.put("start", start);
                // Left out when 0: no repeat step, or a repeat with no end date.
                if (interval > 0) {
                    scheObj.put("interval", interval);
                }
                if (until > 0) {
                    scheObj.put("until", until);
                }
                if (bySetPos != null && bySetPos.length > 0) {
                    JSONArray setPosArray = new JSONArray();
                    for (int setPos : bySetPos) {
                        setPosArray.put(setPos);
                    }
                    scheObj.put("bySetPos", setPosArray);
                }
                scheObj.put("allDayEvent", isAllDay);
                // The device's current time zone id goes with the start, together with the all-day
                // flag.
                scheObj.put("timeZoneId", I18NUtils.getCurrentTimeZoneId());
                scheObj.put("repeatType", repeatType);
                if (byWeekDay != null && byWeekDay.length > 0) {
                    JSONArray weekDayArray = new JSONArray();
                    for (String weekDay : byWeekDay) {
                        weekDayArray.put(weekDay);
                    }
                    scheObj.put("byWeekDay", weekDayArray);
                }
                scheObj.put("duration", duration);
                object.put("scheduleSetting", scheObj);
                object.put("participationType", partType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty planId creates the plan with POST; otherwise the plan is updated with PUT.
            // Either success returns RESULT_OK to the launching screen and closes this one.
            if (StrUtil.isEmpty(planId)) {
                OkGo.<PlanDetail>post("https://api.service.example/v2/plans")
                        .tag(this)
                        .upJson(object.toString())
                        .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                            @Override
                            public void onSuccess(Response<PlanDetail> response) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            } else {
                OkGo.<PlanDetail>put("https://api.service.example/v2/plans/" + planId)
                        .tag(this)
                        .upJson(object.toString())
                        .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                            @Override
                            public void onSuccess(Response<PlanDetail> response) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Each branch runs only on RESULT_OK, so a cancelled child screen leaves every field
     * unchanged. Extras are read under the keys each child was given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPORT && resultCode == RESULT_OK) {
            sportName = data.getStringExtra("sportName");
            sportId = data.getStringExtra("sportId");
            sportTv.setText(sportName);
        } else if (requestCode == REQUEST_REPEAT && resultCode == RESULT_OK) {
            // A missing interval reads as 0, which putData then leaves out. setRepeatText updates
            // the label and scheduleType.
            interval = data.getIntExtra("interval", 0);
            repeatType = data.getStringExtra("repeatType");
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            bySetPos = data.getIntArrayExtra("bySetPos");
            setRepeatText();
        } else if (requestCode == REQUEST_END_REPEAT && resultCode == RESULT_OK) {
            // A missing or 0 value means the repeat never ends.
            until = data.getLongExtra("until", 0);
            if (until == 0) {
                endRepeatTv.setText(R.string.plan_end_repeat_never);
            } else {
                endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
            }
        } else if (requestCode == REQUEST_GOAL && resultCode == RESULT_OK) {
            target = data.getIntExtra("target", 0);
            unit = data.getStringExtra("unit");
            goalType = data.getStringExtra("goalType");
            setGoalText();
        } else if (requestCode == REQUEST_REWARD && resultCode == RESULT_OK) {
            // The returned text is only shown; rewardPos is what putData sends as points.
            reward = data.getStringExtra("reward");
            rewardPos = data.getIntExtra("rewardPos", 0);
            rewardsTv.setText(reward);
        } else if (requestCode == REQUEST_PART && resultCode == RESULT_OK) {
            quota = data.getIntExtra("quota", 0);
            partType = data.getStringExtra("partType");
            if ("Assignment".equals(partType)) {
                partTv.setText(R.string.group_new_plan_assignment);
            } else if ("Enrollment".equals(partType)) {
                partTv.setText(R.string.group_new_plan_enrollment);
            }
            // The member list and the any-member flag are replaced together, and putData sends
            // only one of them, based on the flag.
            memberIds = data.getStringArrayListExtra("memberIds");
            anyGroupMember = data.getBooleanExtra("isAny", false);
        }
        // The base class gets the result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
