/*
 * Lets the user view and edit a weekly goal, made of active days per week and workout time in
 * hours and minutes, and sends it to the server. initAllMembersView loads three string arrays into
 * lists, builds two bottom popups with wheel pickers, and fills the labels and picker positions
 * from the cached user detail in Config. Confirming a popup parses the picked strings into the
 * hour, min and dayPerWeek fields and updates the labels. The save button sends those fields as
 * JSON and, on success, replaces the cached user detail and closes the screen. Opening a popup
 * dims the window to half alpha, and onDismiss restores it.
 */
package com.zennotro.activity.me;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingGoalActivity extends BaseActivity implements PopupWindow.OnDismissListener{

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.day_week_layout)
    RelativeLayout dayWeekLayout;
    @BindView(R.id.min_week_tv)
    TextView minWeekTv;
    @BindView(R.id.min_week_layout)
    LinearLayout minWeekLayout;
    @BindView(R.id.goal_layout)
    LinearLayout goalLayout;
    @BindView(R.id.goal_tv)
    TextView goalTv;
    @BindView(R.id.day_week_tip_tv)
    TextView dayWeekTipTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    /**
     * Workout time as chosen in the pickers; saveGoal sends it as one total of hour * 60 + min.
     */
    private int hour;
    private int min;
    private WheelPicker hourPicker;
    private WheelPicker minPricker;
    private WheelPicker goalWv;
    private TextView wCancelTv;
    private TextView wOkTv;
    private TextView gCancelTv;
    private TextView gOkTv;
    private PopupWindow workPop;
    private PopupWindow popGoal;
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    private ArrayList<String> goalList;
    /**
     * Active days per week; stays 0 until the cache or the goal picker sets it.
     */
    private int dayPerWeek;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting_goal;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_setting_goal_title);
        String[] hours = getResources().getStringArray(R.array.res_hour);
        String[] mins = getResources().getStringArray(R.array.res_min);
        String[] goals = getResources().getStringArray(R.array.res_goal);
        hourList = new ArrayList<>(Arrays.asList(hours));
        minList = new ArrayList<>(Arrays.asList(mins));
        goalList = new ArrayList<>(Arrays.asList(goals));
        // Order matters: the popups must be built before initWorkData and initData, which set data
        // and positions on the pickers they create.
        initWorkPop();
        initWorkData();
        initGoalPop();
        initData();
    }

    /**
     * Shared by the cancel and OK buttons of both popups; cancel matches neither branch, so it
     * only closes the popups and leaves the fields unchanged.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == wOkTv){
                String hourStr = hourList.get(hourPicker.getCurrentItemPosition());
                // Integer.valueOf parses the chosen entry, so the hour and minute arrays must hold
                // plain decimal numbers, e.g. "2" gives hour = 2.
                hour = Integer.valueOf(hourStr);
                String minStr = minList.get(minPricker.getCurrentItemPosition());
                min = Integer.valueOf(minStr);
                minWeekTv.setText(hourStr + getResources().getString(R.string.me_setting_goal_work_hours_unit)
                                    + " " + minStr + getResources().getString(R.string.me_setting_goal_work_min_unit));
            }else if(v == gOkTv){
                String goalStr = goalList.get(goalWv.getCurrentItemPosition());
                dayPerWeek = Integer.valueOf(goalStr);
                goalTv.setText(goalStr);
            }
            // The listener does not track which popup is open, so both are dismissed.
            workPop.dismiss();
            popGoal.dismiss();
        }
    };

    private void initData() {
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
        // With no cached user detail the fields keep 0 and the labels keep their layout text.
        if(Config.getInstance().userDetail != null){
            if(Config.getInstance().userDetail.getGoal() != null){
                dayPerWeek = Config.getInstance().userDetail.getGoal().getActivityDayPerWeek();
                goalTv.setText(dayPerWeek+"");
                // The picker is positioned by matching the number's decimal text against the list
                // entries; with no match it keeps its current position.
                for (int n = 0; n < goalList.size(); n++){
                    if((dayPerWeek+"").equals(goalList.get(n))){
                        goalWv.setSelectedItemPosition(n);
                        break;
                    }
                }
                // The server stores total minutes, so it is split back, e.g. 150 gives hour = 2
                // and min = 30.
                hour = Config.getInstance().userDetail.getGoal().getWorkoutMinPerWeek() / 60;
                min = Config.getInstance().userDetail.getGoal().getWorkoutMinPerWeek() % 60;
                minWeekTv.setText( hour + getResources().getString(R.string.me_setting_goal_work_hours_unit)
                        + " " + min + getResources().getString(R.string.me_setting_goal_work_min_unit));
                for (int i = 0; i < hourList.size(); i++){
                    if((hour+"").equals(hourList.get(i))){
                        hourPicker.setSelectedItemPosition(i);
                        break;
                    }
                }
                for (int j = 0; j < minList.size(); j++){
                    if((min+"").equals(minList.get(j))){
                        minPricker.setSelectedItemPosition(j);
                        break;
                    }
                }
            }
            // The hint under the days row comes from the linked organization when there is one.
            if(Config.getInstance().userDetail.getLinkedOrganization() != null){
                dayWeekTipTv.setText(Config.getInstance().userDetail.getLinkedOrganization().getExerciseSuggestion());
            }
        }
    }

    private void initWorkPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_goal_work,null);
        wCancelTv = (TextView)view.findViewById(R.id.cancel_tv);
        wOkTv = (TextView)view.findViewById(R.id.ok_tv);
        hourPicker = (WheelPicker)view.findViewById(R.id.hour_picker);
        minPricker = (WheelPicker) view.findViewById(R.id.min_picker);
        wCancelTv.setOnClickListener(mOnClickListener);
        wOkTv.setOnClickListener(mOnClickListener);

        // Full width and only as tall as its content; focusable and outside-touchable so a touch
        // outside closes it, which fires onDismiss.
        workPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        workPop.setAnimationStyle(R.style.window_anim_style);
        workPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        workPop.setFocusable(true);
        workPop.setOutsideTouchable(true);
        workPop.setOnDismissListener(this);
    }

    private void initWorkData() {
        hourPicker.setData(hourList);
        minPricker.setData(minList);

    }
    private void initGoalPop(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_plan_goal,null);
        gCancelTv = (TextView)view.findViewById(R.id.cancel_tv);
        gOkTv = (TextView)view.findViewById(R.id.ok_tv);
        goalWv = (WheelPicker)view.findViewById(R.id.goal_wv);
        gCancelTv.setOnClickListener(mOnClickListener);
        gOkTv.setOnClickListener(mOnClickListener);

        popGoal = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popGoal.setAnimationStyle(R.style.window_anim_style);
        popGoal.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popGoal.setFocusable(true);
        popGoal.setOutsideTouchable(true);
        popGoal.setOnDismissListener(this);
        // The goal picker gets its data here, while the workout pickers get theirs in
        // initWorkData.
        goalWv.setData(goalList);
    }

    @OnClick({R.id.left_iv, R.id.day_week_layout, R.id.min_week_layout, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.day_week_layout:
                // Anchored to goalLayout only to reach its window and shown at the bottom; the
                // window behind is dimmed until onDismiss.
                popGoal.showAtLocation(goalLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.min_week_layout:
                workPop.showAtLocation(goalLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.right_tv:
                // The save request is only sent while a network connection is reported.
                if(DeviceTools.isConnected(mContext)){
                    saveGoal();
                }else{
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Serves both popups, since each registers this activity as its dismiss listener.
        DeviceTools.setBgAlpha(this, 1f);
    }

    /**
     * Sends the current field values, e.g. dayPerWeek 3, hour 2, min 30 gives
     * {"activityDayPerWeek":3,"workoutMinPerWeek":150}, as the body of a PUT request. The request
     * is tagged with this activity so it can be cancelled by tag, and DialogCallback parses the
     * reply into a UserDetail.
     */
    public void saveGoal() {
        JSONObject object = new JSONObject();
        try {
            object.put("activityDayPerWeek", dayPerWeek);
            object.put("workoutMinPerWeek", hour * 60 + min);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<UserDetail>put("https://api.goaltracker.example/v2/members/goal")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<UserDetail>(this,UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replacing the cached detail means initData shows the new goal the next
                        // time this screen opens.
                        Config.getInstance().userDetail = response.body();
                        SettingGoalActivity.this.finish();
                    }
                });
    }
}
