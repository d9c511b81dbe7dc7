/*
 * Lets the user edit a plan goal made of a whole-number target, a unit and a goal type, seeded
 * from the intent extras "target", "unit" and "goalType" and returned under the same keys with
 * RESULT_OK once saving passes validation. The unit choices come from a JSON raw resource parsed
 * with Gson into GoalUnit, using the Chinese list when the device country is "CN" and the English
 * list otherwise. One popup with a single WheelPicker serves both the type and the unit choice,
 * and index records which list it is showing so the OK handler knows which selection to apply.
 * initData fills the lists and initTimePop builds the popup, and both run before any click can
 * open it.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.google.gson.Gson;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.GoalUnit;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PlanGoalActivity extends BaseActivity implements PopupWindow.OnDismissListener{

    @BindView(R.id.left_iv) ImageView leftIv;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.right_tv) TextView rightTv;
    @BindView(R.id.title_layout) RelativeLayout titleLayout;
    @BindView(R.id.goal_layout) LinearLayout goalLayout;
    @BindView(R.id.measure_layout) LinearLayout measureLayout;
    @BindView(R.id.measure_et) EditTextWithDel measureEt;
    @BindView(R.id.unit_layout) LinearLayout unitLayout;
    @BindView(R.id.unit_tv) TextView unitTv;
    @BindView(R.id.type_tv) TextView typeTv;
    @BindView(R.id.type_layout) LinearLayout typeLayout;

    /**
     * Single wheel shared by both choices; setGoalData swaps its contents each time the popup
     * opens.
     */
    private WheelPicker goalWv;

    private ArrayList<String> unitList;
    private ArrayList<GoalUnit.Unit> units;
    private ArrayList<String> typeList;

    public HashMap<String,String> unitMap;
    public HashMap<String,String> typeMap;

    private PopupWindow popGoal;
    private TextView cancelTv;
    private TextView okTv;

    /**
     * Last confirmed wheel positions for type and unit, both starting at 0, used to reselect that
     * row when the popup reopens.
     */
    private int posType;
    private int posUnit;

    /**
     * Values returned on save; unit and goalType hold codes, not the labels shown in unitTv and
     * typeTv.
     */
    private int target;
    private String unit = "";
    private String goalType = "";

    private String typeStr;
    private String unitStr;

    /**
     * 0 while the popup shows typeList, 1 while it shows unitList; set in onViewClicked before the
     * popup opens.
     */
    private int index;

    private GoalUnit goalUnit;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_goal;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.plan_goal_title);
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
        initData();
        initTimePop();
    }

    private void initData(){
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
        // A missing "target" extra gives 0, which appears in the edit field as "0".
        target = getIntent().getIntExtra("target",0);
        unit = getIntent().getStringExtra("unit");
        goalType = getIntent().getStringExtra("goalType");
        // typeMap turns the stored code into its display label.
        typeTv.setText(typeMap.get(goalType));
        measureEt.setText(target + "");
        String[] types = getResources().getStringArray(R.array.goal_type);
        typeList = new ArrayList<>(Arrays.asList(types));
        // The raw resource is read line by line and joined without line breaks, which JSON
        // tolerates; if reading fails, jsonStr keeps whatever was read before the failure.
        String jsonStr = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().openRawResource(R.raw.goal_unit));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while((line = bufReader.readLine()) != null){
                jsonStr += line;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(bufReader != null){
                try {
                    bufReader.close();
                }catch (Exception ignored){
                }
            }
        }
        Gson gson = new Gson();
        goalUnit = gson.fromJson(jsonStr,GoalUnit.class);
        // For "CN" the unit code is shown through unitMap's label; otherwise the code itself is
        // shown.
        if("CN".equals(DeviceTools.getCountry(mContext))){
            units = goalUnit.getZh_CN();
            unitTv.setText(unitMap.get(unit));
        }else{
            units = goalUnit.getEn_US();
            unitTv.setText(unit);
        }

        // unitList holds the display labels in the same order as units, so one wheel position
        // indexes both lists.
        unitList = new ArrayList<>();
        for(GoalUnit.Unit unit : units){
            unitList.add(unit.getLocalUnit());
        }
    }

    public void initTimePop(){
        View view = getLayoutInflater().inflate(R.layout.pop_plan_goal,null);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        goalWv = (WheelPicker) view.findViewById(R.id.goal_wv);
        cancelTv.setOnClickListener(mOnClickListener);
        okTv.setOnClickListener(mOnClickListener);
        // Full-width popup sized to its content; being focusable and outside-touchable lets a tap
        // outside dismiss it, which still reaches onDismiss.
        popGoal = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popGoal.setAnimationStyle(R.style.window_anim_style);
        popGoal.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popGoal.setFocusable(true);
        popGoal.setOutsideTouchable(true);
        popGoal.setOnDismissListener(this);
    }

    public void setGoalData(ArrayList<String> strList,int pos){
        goalWv.setData(strList);
        goalWv.setSelectedItemPosition(pos);
    }

    @Override
    public void onDismiss() {
        // Restores the window alpha that was dimmed to 0.5 when the popup opened; runs on every
        // dismissal, whether from OK, cancel or an outside tap.
        DeviceTools.setBgAlpha(this,1f);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only OK applies the wheel position; cancel falls through to dismiss and leaves the
            // earlier choice in place.
            if(v== okTv){
                if(index == 0){
                    posType = goalWv.getCurrentItemPosition();
                    typeStr = typeList.get(posType);
                    // Row 0 of the goal_type array maps to "PerDay" and any other row to
                    // "Overall", so the order of that array decides the codes.
                    if(posType == 0 ){
                        goalType = "PerDay";
                    }else{
                        goalType = "Overall";
                    }
                    typeTv.setText(typeStr);
                }else{
                    posUnit = goalWv.getCurrentItemPosition();
                    unitStr = unitList.get(posUnit);
                    // The stored unit is the code from units, while unitTv shows the local label
                    // from the same position.
                    unit = units.get(posUnit).getUnit();
                    unitTv.setText(unitStr);
                }
            }
            popGoal.dismiss();
        }
    };


    @OnClick({R.id.left_iv, R.id.right_tv, R.id.type_layout, R.id.unit_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Checks run in order: type, empty target, parse, positive value, unit; the first
                // failure shows a toast and the break keeps the screen open.
                if(StrUtil.isEmpty(goalType)){
                    MyToast.showToast(mContext,R.string.plan_goal_type_toast);
                    break;
                }
                String targetStr = measureEt.getText().toString();
                if(StrUtil.isEmpty(targetStr)){
                    MyToast.showToast(mContext,R.string.plan_goal_measure_toast);
                    break;
                }
                try {
                    // For example "12" becomes 12, while text that is not a number, or a value
                    // beyond int range such as "99999999999", throws NumberFormatException and
                    // shows the measure toast.
                    target = Integer.valueOf(targetStr);
                }catch (NumberFormatException e){
                    MyToast.showToast(mContext,R.string.plan_goal_measure_toast);
                    break;
                }
                if(target <= 0){
                    MyToast.showToast(mContext,R.string.plan_goal_measure_greater_0);
                    break;
                }
                if(StrUtil.isEmpty(unit)){
                    MyToast.showToast(mContext,R.string.plan_goal_unit_toast);
                    break;
                }
                // Uses the same extra keys as the incoming intent, so the caller reads the result
                // back the same way it seeded the screen.
                Intent intent = new Intent();
                intent.putExtra("target",target);
                intent.putExtra("unit",unit);
                intent.putExtra("goalType",goalType);
                setResult(RESULT_OK,intent);
                finish();

                break;
            case R.id.type_layout:
                // The keyboard from measureEt is hidden first; index must be set before the popup
                // is shown so OK applies the matching list.
                DeviceTools.hideSoftInput(this);
                index = 0;
                setGoalData(typeList,posType);
                popGoal.showAtLocation(goalLayout, Gravity.BOTTOM,0,0);
                DeviceTools.setBgAlpha(this,0.5f);
                break;
            case R.id.unit_layout:
                DeviceTools.hideSoftInput(this);
                index = 1;
                setGoalData(unitList,posUnit);
                popGoal.showAtLocation(goalLayout,Gravity.BOTTOM,0,0);
                DeviceTools.setBgAlpha(this,0.5f);
                break;
        }
    }
}
