/*
 * Lets the user create or edit a personal plan: its name, sport, all-day flag, start time,
 * duration, repeat rule, end-repeat date, goal and notes. The fields hold the plan state. On
 * creation, defaults are set, the time popup is built and start is set to now. Then the form is
 * filled from a PlanDetail passed in the intent, loaded from the server by planId, or left blank
 * as a new plan. Sport, repeat, end-repeat and goal are picked in other activities, and their
 * values come back through onActivityResult. Saving builds a JSON body, POSTs a new plan or PUTs
 * an existing one, posts a HomePlanEvent on EventBus and finishes with RESULT_OK.
 */
package com.zennotro.activity.home;

import android.app.Activity;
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
import com.zennotro.activity.plan.EndRepeatActivity;
import com.zennotro.activity.plan.PlanGoalActivity;
import com.zennotro.activity.plan.PlanRepeatActivity;
import com.zennotro.activity.plan.SelectSportActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the dismiss listener of the shared time popup and as the checked-change listener of the
 * all-day switch, so both callbacks below update this screen's own state.
 */
public class HomePersonalPlanActivity extends BaseActivity implements PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes sent to startActivityForResult; onActivityResult uses them to tell which
     * sub-screen returned, so each must stay distinct.
     */
    private static final int REQUEST_SPORT = 1;
    private static final int REQUEST_REPEAT = 2;
    private static final int REQUEST_END_REPEAT = 3;
    private static final int REQUEST_GOAL = 4;


    /**
     * Each field below is filled with the view of the same id in the content layout.
     * initAllMembersView reads them, so they must be bound before it runs.
     */
    @BindView(R.id.start_tip_tv)
    TextView startTipTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.goal_tv)
    TextView goalTv;
    @BindView(R.id.personal_plan_layout)
    RelativeLayout personalPlanLayout;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.name_et)
    EditTextWithDel nameEt;
    @BindView(R.id.sport_tv)
    TextView sportTv;
    @BindView(R.id.all_day_switch)
    Switch allDaySwitch;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.duration_tv)
    TextView durationTv;
    @BindView(R.id.repeat_tv)
    TextView repeatTv;
    @BindView(R.id.end_repeat_tv)
    TextView endRepeatTv;
    @BindView(R.id.notes_et)
    EditText notesEt;
    @BindView(R.id.end_repeat_layout)
    LinearLayout endRepeatLayout;
    @BindView(R.id.goal_layout)
    LinearLayout goalLayout;
    @BindView(R.id.all_day_layout)
    RelativeLayout allDayLayout;
    @BindView(R.id.duration_layout)
    LinearLayout durationLayout;
    @BindView(R.id.notes_layout)
    LinearLayout notesLayout;
    @BindView(R.id.repeat_layout)
    LinearLayout repeatLayout;
    @BindView(R.id.sport_layout)
    LinearLayout sportLayout;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;


    /**
     * One popup serves both the start-time and duration pickers. popPos selects which one it is
     * acting as, and the date wheel and title are shown or hidden to match.
     */
    private PopupWindow popTime;
    private WheelDatePicker datePicker;
    private WheelPicker hourWv;
    private TextView hourTv;
    private WheelPicker minWv;
    private TextView minTv;
    private TextView cancelTv;
    private TextView okTv;
    private TextView popTitleTv;
    /**
     * Lists from string-array resources that feed the hour and minute wheels. Wheel positions are
     * set straight from hour and minute values (for example, hour 14 selects position 14), so
     * entry n must read as the number n.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    /**
     * Start of the plan in epoch milliseconds, as passed to Calendar.setTimeInMillis and sent as
     * scheduleSetting.start.
     */
    private long start;
    /**
     * Repeat rule fields. They are filled from planDetail or PlanRepeatActivity, passed back to
     * PlanRepeatActivity for preselection, and sent in scheduleSetting. Interval 0 and null or
     * empty arrays are left out of the JSON.
     */
    private int interval;
    private String[] byWeekDay;
    private int[] bySetPos;
    /**
     * End of repetition as a timestamp formatted with untilFormatStr; 0 means the repetition never
     * ends and is shown as such.
     */
    private long until;
    /**
     * Duration in seconds: 1 * 60 * 60 is one hour and the all-day value is 24 * 60 * 60.
     */
    private int duration;
    private String repeatType;
    private boolean isAllDay;
    /**
     * String resource id for the title, read from the intent; 0 or below selects the default
     * personal-plan title.
     */
    private int titleId;
    /**
     * Goal
     */
    private int target;
    private String unit;
    private String goalType;

    /**
     * Label maps from Config. setGoalText uses them to turn goal type and unit codes into display
     * text.
     */
    public HashMap<String, String> unitMap;
    public HashMap<String, String> typeMap;

    /**
     * Date patterns chosen by device country: CN gets year-first patterns, every other country
     * month-first. The start pattern also drops its time part while all-day is on.
     */
    private String untilFormatStr;
    private String formatStr;
    private String startTimeStr;


    private String[] types;
    private String[] finalTypes;


    /**
     * Empty for a new plan, which makes putData POST. Otherwise it names the plan to load in
     * getData and to PUT on save.
     */
    private String planId;
    /**
     * "Scheduled" for a non-repeating plan and "Recurring" for monthly, weekly or daily ones;
     * setRepeatText keeps it in step with repeatType.
     */
    String scheduleType = "Scheduled";
    String planType = "Personal";

    /**
     * Hour and minute parts of start and duration, used to preselect the wheels. durationHour and
     * durationMin survive an all-day toggle so the earlier duration returns when it is switched
     * off.
     */
    private int startHour;
    private int startMin;
    private int durationHour;
    private int durationMin;
    private PlanDetail planDetail;
    private String sportName;
    private String sportId;
    /**
     * True only when neither planDetail nor planId came in. It lets every row be edited without
     * the permission check used for existing plans.
     */
    boolean isAdd;
    /**
     * Copied from the loaded plan and sent back unchanged; false for a new plan.
     */
    boolean anyGroupMember;

    @Override
    public int getContentViewId() {
        return R.layout.activity_home_personal_plan;
    }

    /**
     * Order matters: initData builds the hour and minute lists, initTimePop creates the wheels,
     * and initTimeData joins them and sets start to now. Only after that can setData or getData
     * overwrite start with the stored plan.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // For example, a caller passing a positive string id sees that title; no extra gives 0 and
        // the default title.
        titleId = this.getIntent().getIntExtra("titleId", 0);
        if (titleId > 0) {
            titleTv.setText(titleId);
        } else {
            titleTv.setText(R.string.personal_plan_title);
        }
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
        initData();
        initTimePop();
        initTimeData();
        // A plan object in the intent wins over a planId. Only when neither exists is the screen
        // treated as a new plan.
        if (planDetail != null) {
            setData();
        } else if (!StrUtil.isEmpty(planId)) {
            getData();
        } else {
            isAdd = true;
        }

    }

    /**
     * Reads the intent extras and resources and resets the form defaults: one hour duration, no
     * repetition and the end-repeat row hidden.
     */
    private void initData() {
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
        planId = getIntent().getStringExtra("planId");
        planDetail = (PlanDetail) getIntent().getSerializableExtra("planDetail");
        String[] hours = getResources().getStringArray(R.array.res_hour_two);
        String[] mins = getResources().getStringArray(R.array.res_min_two);
        hourList = new ArrayList<>(Arrays.asList(hours));
        minList = new ArrayList<>(Arrays.asList(mins));
        allDaySwitch.setOnCheckedChangeListener(this);
        types = getResources().getStringArray(R.array.goal_type);
        finalTypes = getResources().getStringArray(R.array.goal_type_final);
        formatStr = "MM-dd-yyyy HH:mm";
        // Same country test as the date popup and updateStart, so the text shown and the text
        // parsed use one field order.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
        untilFormatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            untilFormatStr = "yyyy-MM-dd";
        }

        // 3600 seconds gives durationHour 1 and durationMin 0, so the label becomes "1" plus the
        // hour suffix with no minute part.
        duration = 1 * 60 * 60;
        durationHour = duration / 60 / 60;
        durationMin = (duration / 60) % 60;
        String durationStr = "";
        if (durationHour > 0) {
            durationStr += durationHour + this.mContext.getResources().getString(R.string.log_details_duration_hour);
        }
        if (durationMin > 0) {
            durationStr += " " + durationMin + this.mContext.getResources().getString(R.string.log_details_duration_min);
        }
        this.durationTv.setText(durationStr);
        // A non-repeating default hides the end-repeat row, since an end date has no meaning
        // without repetition.
        repeatType = "NEVER";
        scheduleType = "Scheduled";
        repeatTv.setText(R.string.plan_repeat_never);
        this.endRepeatLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the picker popup once and keeps references to its wheels and labels. The click
     * handlers decide each time which of them are visible.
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
        // With a background drawable, focus and outside touch, tapping outside the popup dismisses
        // it, which runs onDismiss.
        popTime.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popTime.setFocusable(true);
        popTime.setOutsideTouchable(true);
        popTime.setOnDismissListener(this);
    }

    /**
     * 0 when the popup edits the start time, 1 when it edits the duration.
     */
    private int popPos = 0;

    /**
     * OK reads the wheels and applies them to start or duration according to popPos; cancel only
     * dismisses.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okTv) {
                String hourStr = hourList.get(hourWv.getCurrentItemPosition());
                String minStr = minList.get(minWv.getCurrentItemPosition());
                // The month wheel is 1-based and is padded to two digits to fit the pattern, so
                // month 3 becomes "03"; days are padded the same way.
                String monthStr = "" + datePicker.getCurrentMonth();
                if (datePicker.getCurrentMonth() < 10) {
                    monthStr = "0" + monthStr;
                }
                String dayStr = "" + datePicker.getCurrentDay();
                if (datePicker.getCurrentDay() < 10) {
                    dayStr = "0" + dayStr;
                }
                // Field order follows the same country test that chose formatStr, so
                // StrUtil.formatStrDate can parse the string it is given.
                String dateStr;
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    dateStr = datePicker.getCurrentYear() + "-" + monthStr + "-" + dayStr;
                } else {
                    dateStr = monthStr + "-" + dayStr + "-" + datePicker.getCurrentYear();
                }
                if (popPos == 0) {
                    // While all-day is on, formatStr is date-only (set by updateStart), so only
                    // the date part is built. The hidden wheels still give startHour and startMin
                    // their last positions.
                    if (isAllDay) {
                        startTimeStr = dateStr;
                    } else {
                        startTimeStr = dateStr + " " + hourStr + ":" + minStr;
                    }
                    startHour = Integer.valueOf(hourStr);
                    startMin = Integer.valueOf(minStr);
                    // Turns the text back into epoch milliseconds with the current pattern, so
                    // start stays in step with what startTv shows.
                    start = StrUtil.formatStrDate(formatStr, startTimeStr).getTime();
                    startTv.setText(startTimeStr);
                } else {
                    // Parts that read "00" are left out of the label. Wheels at "01" and "30" give
                    // "1" plus the hour suffix, " 30" plus the minute suffix, and duration 3600 +
                    // 1800 = 5400 seconds.
                    String durationStr = "";
                    if (!"00".equals(hourStr)) {
                        durationStr += Integer.valueOf(hourStr) + mContext.getResources().getString(R.string.log_details_duration_hour);
                    }
                    if (!"00".equals(minStr)) {
                        durationStr += " " + Integer.valueOf(minStr) + mContext.getResources().getString(R.string.log_details_duration_min);
                    }
                    durationHour = Integer.valueOf(hourStr);
                    durationMin = Integer.valueOf(minStr);
                    duration = Integer.valueOf(hourStr) * 60 * 60 + Integer.valueOf(minStr) * 60;
                    durationTv.setText(durationStr);
                }
            }
            // Runs for both OK and cancel. Dismissing triggers onDismiss, which undoes the dimming
            // and the arrow change.
            popTime.dismiss();
        }
    };

    /**
     * Loads the wheel data, styles the date wheel, sets start to the current time with its hour
     * and minute, and renders it through updateStart.
     */
    public void initTimeData() {
        hourWv.setData(hourList);
        minWv.setData(minList);
        datePicker.invalidate();
        datePicker.setVisibleItemCount(5);
        datePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        datePicker.setItemTextSize(DensityUtil.sp2px(mContext, 20));
        start = new Date().getTime();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(start);
        startHour = nowCal.get(Calendar.HOUR_OF_DAY);
        startMin = nowCal.get(Calendar.MINUTE);
        updateStart(start);
    }

    /**
     * Undoes what opening the popup did: the start arrow points down again and the window is back
     * to full opacity from 0.5.
     */
    @Override
    public void onDismiss() {
        startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        DeviceTools.setBgAlpha(this, 1f);
    }

    /**
     * Editable rows act only for a new plan or when the loaded plan grants edit permission. Back
     * and save are not gated, though save is hidden for read-only plans.
     */
    @OnClick({R.id.repeat_layout, R.id.sport_layout, R.id.start_layout, R.id.duration_layout, R.id.goal_layout, R.id.left_iv, R.id.end_repeat_layout, R.id.right_tv})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.repeat_layout:
                // For an existing plan this reads planDetail.getPermission(), so a loaded plan is
                // expected to carry a permission object.
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    intent = new Intent(mContext, PlanRepeatActivity.class);
                    // The current rule is passed so the repeat screen can preselect it. The chosen
                    // rule returns under REQUEST_REPEAT.
                    intent.putExtra("interval", interval);
                    intent.putExtra("repeatType", repeatType);
                    intent.putExtra("byWeekDay", byWeekDay);
                    intent.putExtra("bySetPos", bySetPos);
                    startActivityForResult(intent, REQUEST_REPEAT);
                }
                break;
            case R.id.sport_layout:
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    intent = new Intent(mContext, SelectSportActivity.class);
                    intent.putExtra("sportName", sportName);
                    intent.putExtra("sportId", sportId);
                    startActivityForResult(intent, REQUEST_SPORT);
                }
                break;
            case R.id.start_layout:
                // Hides the keyboard first so it does not cover the popup shown at the bottom of
                // the layout.
                DeviceTools.hideSoftInput(this);
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    popPos = 0;
                    popTitleTv.setVisibility(View.VISIBLE);
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTimeInMillis(start);
                    datePicker.setSelectedYear(startCal.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based and the date wheel is one-based, so a start in
                    // March sets month 3.
                    datePicker.setSelectedMonth(startCal.get(Calendar.MONTH) + 1);
                    datePicker.setSelectedDay(startCal.get(Calendar.DAY_OF_MONTH));
                    // All-day mode shows only the date wheel. Otherwise the hour and minute wheels
                    // are shown and preselected from startHour and startMin.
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
                    popTime.showAtLocation(personalPlanLayout, Gravity.BOTTOM, 0, 0);
                    startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                    DeviceTools.setBgAlpha(this, 0.5f);
                }
                break;
            case R.id.duration_layout:
                DeviceTools.hideSoftInput(this);
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    // All-day plans have a fixed 24-hour duration, so the picker is not offered
                    // then. The date wheel and title are hidden because only hours and minutes
                    // apply.
                    if (!isAllDay) {
                        popPos = 1;
                        popTitleTv.setVisibility(View.GONE);
                        datePicker.setVisibility(View.GONE);
                        hourWv.setVisibility(View.VISIBLE);
                        minWv.setVisibility(View.VISIBLE);
                        hourTv.setVisibility(View.VISIBLE);
                        minTv.setVisibility(View.VISIBLE);
                        // Preselects the current duration, so a 90-minute duration selects hour 1
                        // and minute 30.
                        hourWv.setSelectedItemPosition(durationHour);
                        minWv.setSelectedItemPosition(durationMin);
                        popTime.showAtLocation(personalPlanLayout, Gravity.BOTTOM, 0, 0);
                        DeviceTools.setBgAlpha(this, 0.5f);
                    }
                }
                break;
            case R.id.goal_layout:
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    intent = new Intent(mContext, PlanGoalActivity.class);
                    // Passes the current goal so the goal screen can preselect it. The result
                    // returns under REQUEST_GOAL.
                    intent.putExtra("target", target);
                    intent.putExtra("unit", unit);
                    intent.putExtra("goalType", goalType);
                    startActivityForResult(intent, REQUEST_GOAL);
                }
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.end_repeat_layout:
                if (isAdd || (planDetail != null && planDetail.getPermission().isCanEdit())) {
                    intent = new Intent(mContext, EndRepeatActivity.class);
                    // A stored until of 0 is passed as is, and the end-repeat screen receives it
                    // as its starting value.
                    intent.putExtra("until", until);
                    startActivityForResult(intent, REQUEST_END_REPEAT);
                }
                break;
            case R.id.right_tv:
                // The connection is checked here and again in putData, so a save without a
                // connection shows the toast and sends nothing.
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
     * Switching all-day re-renders start and duration with the matching pattern. setData also sets
     * the switch, but it calls updateStart again itself once the loaded start is in place.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAllDay = isChecked;
        updateStart(start);
    }

    /**
     * The parameter shadows the field. Only the display and duration change here; start itself is
     * not modified.
     */
    public void updateStart(long start) {
        if (isAllDay) {
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                formatStr = "yyyy-MM-dd";
            } else {
                formatStr = "MM-dd-yyyy";
            }
            // All-day forces 86400 seconds and greys out the duration row. durationHour and
            // durationMin are left alone so the old value can be rebuilt later.
            duration = 24 * 60 * 60;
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
            // Rebuilds seconds from the kept parts: hour 1 and minute 30 give 5400 seconds and the
            // label "1" hour " 30" min. Zero parts are left out of the label.
            duration = durationHour * 60 * 60 + durationMin * 60;
            int hours = duration / 60 / 60;
            int mins = duration / 60 % 60;
            StringBuilder durationSb = new StringBuilder();
            if (hours > 0) {
                durationSb.append("" + hours + getResources().getString(R.string.log_details_duration_hour));
            }
            if (mins > 0) {
                durationSb.append(" " + mins + getResources().getString(R.string.log_details_duration_min));
            }
            durationTv.setText(durationSb.toString());
            durationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
            durationTv.setTextColor(getResources().getColor(R.color.colorAccent));
            durationTv.setEnabled(true);
        }
        // Formats start with the pattern just chosen, so turning all-day on drops the time from
        // the label and turning it off brings it back.
        startTimeStr = StrUtil.formatLongToDate(formatStr, start);
        startTv.setText(startTimeStr);
    }

    /**
     * Copies a loaded plan into the fields and views. If the plan lacks edit permission, it also
     * turns the form read-only.
     */
    public void setData() {
        nameEt.setText(planDetail.getName());
        isAllDay = planDetail.getScheduleSetting().isAllDayEvent();
        // At this point start still holds the default from initTimeData. The updateStart call
        // below re-renders with the loaded start.
        allDaySwitch.setChecked(isAllDay);
        start = planDetail.getScheduleSetting().getStart();
        duration = planDetail.getScheduleSetting().getDuration();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMin = calendar.get(Calendar.MINUTE);
        // Splits the stored seconds for the wheels, so 5400 becomes durationHour 1 and durationMin
        // 30.
        durationHour = duration / 60 / 60;
        durationMin = (duration / 60) % 60;
        updateStart(start);
        sportName = planDetail.getSportName();
        sportId = planDetail.getSportId();
        sportTv.setText(sportName);
        planType = planDetail.getPlanType();
        scheduleType = planDetail.getScheduleType();
        anyGroupMember = planDetail.isAnyGroupMember();

        byWeekDay = planDetail.getScheduleSetting().getByWeekDay();
        bySetPos = planDetail.getScheduleSetting().getBySetPos();
        repeatType = planDetail.getScheduleSetting().getRepeatType();
        interval = planDetail.getScheduleSetting().getInterval();
        // Besides the label, this sets scheduleType and the end-repeat row from the loaded
        // repeatType.
        setRepeatText();

        // The goal is optional. Without one, target, unit and goalType keep their earlier values
        // and the goal label is left unchanged.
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
        // 0 is shown as "never"; any other value is formatted with the country-based date-only
        // pattern.
        until = planDetail.getScheduleSetting().getUntil();
        if (until == 0) {
            endRepeatTv.setText(R.string.plan_end_repeat_never);
        } else {
            endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
        }
        notesEt.setText(planDetail.getNotes());
        // Without edit permission, inputs are disabled, the arrows that mark pickers are removed
        // and save is hidden. onViewClicked applies the same check to the rows.
        if (!planDetail.getPermission().isCanEdit()) {
            nameEt.setEnabled(false);
            sportTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            allDaySwitch.setEnabled(false);
            startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            durationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            repeatTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            endRepeatTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            goalTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            notesEt.setEnabled(false);
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps repeatType to its label and also to scheduleType and end-repeat visibility. Intervals
     * other than 1 or 2 keep the previous label, and an unknown type changes nothing.
     */
    public void setRepeatText() {
        if ("MONTHLY".equals(repeatType)) {
            scheduleType = "Recurring";
            repeatTv.setText(R.string.plan_repeat_every_month);
            this.endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("WEEKLY".equals(repeatType)) {
            scheduleType = "Recurring";
            if (interval == 1) {
                repeatTv.setText(R.string.plan_repeat_every_week);
            } else if (interval == 2) {
                repeatTv.setText(R.string.plan_repeat_every_2_week);
            }
            this.endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("DAILY".equals(repeatType)) {
            scheduleType = "Recurring";
            if (interval == 1) {
                repeatTv.setText(R.string.plan_repeat_every_day);
            } else if (interval == 2) {
                repeatTv.setText(R.string.plan_repeat_every_2_day);
            }
            this.endRepeatLayout.setVisibility(View.VISIBLE);
        } else if ("NEVER".equals(repeatType)) {
            scheduleType = "Scheduled";
            repeatTv.setText(R.string.plan_repeat_never);
            this.endRepeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * CN shows the mapped type, the target and the mapped unit, in that order. Other countries
     * show the target, the raw unit code and the mapped type. A target of 0 leaves the label
     * unchanged.
     */
    public void setGoalText() {
        if (target > 0) {
            String goalStr;
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                goalStr = typeMap.get(goalType) + " " + target + " " + unitMap.get(unit);
            } else {
                goalStr = target + " " + unit + " " + typeMap.get(goalType);
            }
            goalTv.setText(goalStr);
        }
    }

    /**
     * Loads the plan by planId. On success the body becomes planDetail and fills the form, which
     * also gives putData its ownerId and member list.
     */
    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<PlanDetail>get("https://api.fitplanner.example/v2/plans/" + planId)
                    .tag(this)
                    .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                        @Override
                        public void onSuccess(Response<PlanDetail> response) {
                            planDetail = response.body();
                            setData();

                        }
                    });
        }
    }

    /**
     * Requires a non-empty name and a connection, then serializes the form and sends it.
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
                object.put("points", 0);
                object.put("name", nameStr);
                object.put("scheduleType", scheduleType);
                object.put("planType", planType);
                // ownerId, participationType and memberIds come only from a loaded plan, so a new
                // plan sends none of them.
                if (planDetail != null) {
                    object.put("ownerId", planDetail.getOwnerId());
                }
                object.put("sportId", sportId);
                object.put("notes", notesEt.getText().toString());
                // The goal object is sent if any of its parts is set, even when target is 0.
                if (!StrUtil.isEmpty(goalType) || !StrUtil.isEmpty(unit) || target > 0) {
                    JSONObject goalObj = new JSONObject();
                    goalObj.put("target", target);
                    goalObj.put("unit", unit);
                    goalObj.put("goalType", goalType);
                    object.put("goal", goalObj);
                }
                JSONObject scheObj = new JSONObject();
                scheObj.put("start", start);
                // Zero values of interval and until are left out rather than sent as 0.
                if (interval > 0) {
                    scheObj.put("interval", interval);
                }
                if (until > 0) {
                    scheObj.put("until", until);
                }
                if (bySetPos != null && bySetPos.length > 0) {
                    JSONArray setPosArray = new JSONArray();
                    for (int pos : bySetPos) {
                        setPosArray.put(pos);
                    }
                    scheObj.put("bySetPos", setPosArray);
                }
                scheObj.put("allDayEvent", isAllDay);
                // The device's current time zone goes with start, whose epoch milliseconds were
                // made from the local date and time picked.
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
                object.put("anyGroupMember", anyGroupMember);
                if (planDetail != null) {
                    object.put("participationType", planDetail.getParticipationType());
                }
                if (planDetail != null && planDetail.getMemberIds() != null && planDetail.getMemberIds().size() > 0) {
                    JSONArray memberIdArr = new JSONArray(planDetail.getMemberIds());
                    object.put("memberIds", memberIdArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // An empty planId means a new plan, which is POSTed. Otherwise the plan is PUT at its
            // own id.
            if (StrUtil.isEmpty(planId)) {
                OkGo.<PlanDetail>post("https://api.fitplanner.example/v2/plans")
                        .tag(this)
                        .upJson(object.toString())
                        .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                            @Override
                            public void onSuccess(Response<PlanDetail> response) {
                                // Other screens are told about the change through EventBus before
                                // this one returns RESULT_OK to its caller.
                                EventBus.getDefault().post(new EventBusContract.HomePlanEvent());
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
            } else {
                OkGo.<PlanDetail>put("https://api.fitplanner.example/v2/plans/" + planId)
                        .tag(this)
                        .upJson(object.toString())
                        .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                            @Override
                            public void onSuccess(Response<PlanDetail> response) {
                                EventBus.getDefault().post(new EventBusContract.HomePlanEvent());
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
            }
        }
    }


    /**
     * Each branch runs only on RESULT_OK; a cancelled sub-screen leaves the current values as they
     * were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPORT && resultCode == Activity.RESULT_OK) {
            sportName = data.getStringExtra("sportName");
            sportId = data.getStringExtra("sportId");
            sportTv.setText(sportName);
        } else if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK) {
            // A missing interval comes back as 0, which putData leaves out of the JSON.
            interval = data.getIntExtra("interval", 0);
            repeatType = data.getStringExtra("repeatType");
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            bySetPos = data.getIntArrayExtra("bySetPos");
            setRepeatText();
        } else if (requestCode == REQUEST_END_REPEAT && resultCode == Activity.RESULT_OK) {
            // 0 means no end date and is shown as "never".
            until = data.getLongExtra("until", 0);
            if (until == 0) {
                endRepeatTv.setText(R.string.plan_end_repeat_never);
            } else {
                endRepeatTv.setText(StrUtil.formatLongToDate(untilFormatStr, until));
            }
        } else if (requestCode == REQUEST_GOAL && resultCode == Activity.RESULT_OK) {
            // A missing target comes back as 0; setGoalText then leaves the label, yet a returned
            // unit or type still makes putData send a goal.
            target = data.getIntExtra("target", 0);
            unit = data.getStringExtra("unit");
            goalType = data.getStringExtra("goalType");
            setGoalText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
