/*
 * Edits the member's gender, weight and height and sends them in one PUT request, in sign-up mode
 * (type 0) or edit mode (any other type). Two popups inflated from the same wheel layout hold
 * three digit wheels and a unit wheel each. Tapping OK reads the wheel positions into wInt/wUnit
 * or hInt/hUnit and updates the matching label, and those fields plus sexStr are what submit
 * sends. Height in imperial mode is stored as total inches (feet × 12 + inches) and shown as
 * feet'inches''. The background is dimmed while a popup is open and restored in onDismiss.
 */
package com.zennotro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpPersonalActivity extends BaseActivity implements PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.sex_rg)
    RadioGroup sexRg;

    @BindView(R.id.male_rb)
    RadioButton maleRb;
    @BindView(R.id.female_rb)
    RadioButton femaleRb;

    /**
     * "F" or "M" from the radio group, or whatever the cached detail held. In sign-up it stays
     * null until a radio button is checked.
     */
    private String sexStr;
    @BindView(R.id.weight_layout)
    LinearLayout weightLayout;
    @BindView(R.id.weight_tv)
    TextView weightTv;
    @BindView(R.id.height_layout)
    LinearLayout heightLayout;
    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.next_layout)
    LinearLayout nextLayout;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.personal_layout)
    RelativeLayout personalLayout;

    @BindView(R.id.weight_iv)
    ImageView weightIv;
    @BindView(R.id.height_iv)
    ImageView heightIv;


    private PopupWindow popWeight;
    private WheelPicker wOneWv;
    private WheelPicker wTwoWv;
    private WheelPicker wThreeWv;
    private WheelPicker wUnitWv;
    private TextView wCancelTv;
    private TextView wOkTv;
    /**
     * Digit strings from res_num that back the digit wheels. Wheel positions are looked up here by
     * index, so a wheel's data and the list read for it must match.
     */
    private ArrayList<String> numList;
    /**
     * Inch choices shown on the second height wheel in imperial mode.
     */
    private ArrayList<String> inchesList;
    private ArrayList<String> wUnitList;
    private String wUnitStr;
    private ArrayList<String> hUnitList;


    private PopupWindow popHeight;
    private WheelPicker hOneWv;
    private WheelPicker hTwoWv;
    private WheelPicker hThreeWv;
    private WheelPicker hUnitWv;
    private TextView hCancelTv;
    private TextView hOkTv;
    private String hUnitStr;
    /**
     * Weight as sent; wUnit is "LBS" or "KG". hInt is centimetres or total inches depending on
     * hUnit, which is "Inch" or "CM".
     */
    private int wInt;
    private String wUnit;
    private int hInt;
    private String hUnit;
    private int type;


    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_personal;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_personal_title);

        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            nextLayout.setVisibility(View.VISIBLE);

        } else {//修改的时候
            // Edit mode: initData fills only the radio buttons and labels. The wheels are never
            // moved to the stored values and open at their own positions.
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.save);
            initData();
        }

        String[] nums = getResources().getStringArray(R.array.res_num);
        String[] inches = getResources().getStringArray(R.array.res_num_inches);
        String[] wUnits = getResources().getStringArray(R.array.res_unit_w);
        String[] hUnits = getResources().getStringArray(R.array.res_unit_h);
        numList = new ArrayList<String>(Arrays.asList(nums));
        inchesList = new ArrayList<String>(Arrays.asList(inches));
        wUnitList = new ArrayList<String>(Arrays.asList(wUnits));
        hUnitList = new ArrayList<String>(Arrays.asList(hUnits));

        // Registered after initData, so its setChecked calls don't reach onCheckedChanged. That is
        // why initData assigns sexStr itself.
        sexRg.setOnCheckedChangeListener(this);
        // The popups must be built before their data is set, because the init*Data methods use the
        // wheel fields these create.
        initWeightPop();
        initWeightData();
        initHeightPop();
        initHeightData();

    }

    private void initData() {
        sexStr = Config.getInstance().userDetail.getGender();//F  M
        // Values other than "F" or "M" leave both buttons unchecked but stay in sexStr and are
        // sent back unchanged.
        if ("F".equals(sexStr)) {
            femaleRb.setChecked(true);
        } else if ("M".equals(sexStr)) {
            maleRb.setChecked(true);
        }

        wInt = Config.getInstance().userDetail.getWeight();
        wUnit = Config.getInstance().userDetail.getWeightUnit();
        hInt = Config.getInstance().userDetail.getHeight();
        hUnit = Config.getInstance().userDetail.getHeightUnit();


        // With an empty unit the label stays blank, but wInt and hInt still hold the cached
        // numbers and are sent on submit.
        if (!StrUtil.isEmpty(wUnit)) {
            if ("LBS".equals(wUnit)) {
                weightTv.setText(wInt + getResources().getString(R.string.sign_up_personal_weight_lbs));
            } else {
                weightTv.setText(wInt + getResources().getString(R.string.sign_up_personal_weight_kg));
            }
        }
        if (!StrUtil.isEmpty(hUnit)) {
            if ("Inch".equals(hUnit)) {
                // Total inches split into feet and inches; e.g. 70 gives 70/12 = 5 and 70%12 = 10,
                // shown as "5'10''".
                heightTv.setText((hInt / 12) + "'" + (hInt % 12) + "''");
            } else {
                heightTv.setText(hInt + getResources().getString(R.string.sign_up_personal_height_cm));
            }
        }
    }

    public void initWeightPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_personal_wheelview, null);

        wCancelTv = view.findViewById(R.id.cancel_tv);
        wOkTv = view.findViewById(R.id.ok_tv);

        wOneWv = view.findViewById(R.id.weight_one_wv);
        wTwoWv = view.findViewById(R.id.weight_two_wv);
        wThreeWv = view.findViewById(R.id.weight_three_wv);
        wUnitWv = view.findViewById(R.id.weight_unit_wv);

        wCancelTv.setOnClickListener(mOnClickListener);
        wOkTv.setOnClickListener(mOnClickListener);


        // With a background drawable set, focusable and outside-touchable, a tap outside closes
        // the popup. The dismiss then reaches onDismiss, which restores the dim.
        popWeight = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWeight.setAnimationStyle(R.style.window_anim_style);

        popWeight.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popWeight.setFocusable(true);
        popWeight.setOutsideTouchable(true);
        popWeight.setOnDismissListener(this);
    }

    public void initWeightData() {

        // The three wheels are read as concatenated digits; e.g. positions showing 1, 6, 5 give
        // "165", and 0, 7, 2 give "072", which parses to 72.
        wOneWv.setData(numList);
        wTwoWv.setData(numList);
        wThreeWv.setData(numList);

        wUnitWv.setData(wUnitList);

    }

    /**
     * Reuses the weight layout and its weight_* ids for height. The third wheel starts hidden to
     * match unit position 0, the feet-and-inches mode.
     */
    public void initHeightPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_personal_wheelview, null);

        hCancelTv = view.findViewById(R.id.cancel_tv);
        hOkTv = view.findViewById(R.id.ok_tv);

        hOneWv = view.findViewById(R.id.weight_one_wv);
        hTwoWv = view.findViewById(R.id.weight_two_wv);
        hThreeWv = view.findViewById(R.id.weight_three_wv);
        hUnitWv = view.findViewById(R.id.weight_unit_wv);

        hThreeWv.setVisibility(View.GONE);

        hCancelTv.setOnClickListener(mOnClickListener);
        hOkTv.setOnClickListener(mOnClickListener);

        popHeight = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popHeight.setAnimationStyle(R.style.window_anim_style);

        popHeight.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popHeight.setFocusable(true);
        popHeight.setOutsideTouchable(true);
        popHeight.setOnDismissListener(this);
    }

    public void initHeightData() {
        hOneWv.setData(numList);
        hTwoWv.setData(inchesList);
        hThreeWv.setData(numList);
        hUnitWv.setData(hUnitList);
        // Unit position 1 (centimetres) turns the second wheel into a digit wheel and shows the
        // third, giving three digits; any other position goes back to feet plus inches. All wheels
        // then reset to position 0, so an index from the previous list is never read against the
        // new one.
        hUnitWv.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                if (position == 1) {
                    hTwoWv.setData(numList);
                    hThreeWv.setVisibility(View.VISIBLE);
                } else {
                    hTwoWv.setData(inchesList);
                    hThreeWv.setVisibility(View.GONE);
                }
                hOneWv.setSelectedItemPosition(0);
                hTwoWv.setSelectedItemPosition(0);
                hThreeWv.setSelectedItemPosition(0);
            }
        });

    }


    /**
     * Shared by the cancel and OK buttons of both popups. Cancel matches neither branch and only
     * closes the popups.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String wOneStr;
            String wTwoStr;
            String wThreeStr;

            if (v == wOkTv) {
                wOneStr = numList.get(wOneWv.getCurrentItemPosition());
                wTwoStr = numList.get(wTwoWv.getCurrentItemPosition());
                wThreeStr = numList.get(wThreeWv.getCurrentItemPosition());
                wUnitStr = wUnitList.get(wUnitWv.getCurrentItemPosition());


                // E.g. digits 1, 6, 5 give wInt 165.
                wInt = Integer.parseInt(wOneStr + wTwoStr + wThreeStr);
                String wStr = wInt + "";
                // The label uses the resource text in wUnitStr, but the code sent depends only on
                // position: 0 gives "LBS", anything else "KG".
                if (wUnitWv.getCurrentItemPosition() == 0) {
                    wUnit = "LBS";
                } else {
                    wUnit = "KG";
                }

                weightTv.setText(wStr + wUnitStr);
            }
            String hOneStr;
            if (v == hOkTv) {
                hOneStr = numList.get(hOneWv.getCurrentItemPosition());
                String hStr;
                String hTwoStr;
                String hThreeStr;
                hUnitStr = hUnitList.get(hUnitWv.getCurrentItemPosition());
                // Position 0 is imperial: feet from the first wheel and inches from the second;
                // e.g. 5 and 11 give "5'11''" and hInt 5×12+11 = 71.
                if (hUnitWv.getCurrentItemPosition() == 0) {
                    hTwoStr = inchesList.get(hTwoWv.getCurrentItemPosition());
                    hStr = hOneStr + "'" + hTwoStr + "''";
                    hInt = (Integer.valueOf(hOneStr)) * 12 + Integer.valueOf(hTwoStr);
                    hUnit = "Inch";
                    heightTv.setText(hStr);
                } else {
                    // Metric: three digit wheels, e.g. 1, 7, 5 give hInt 175 with unit "CM".
                    hTwoStr = numList.get(hTwoWv.getCurrentItemPosition());
                    hThreeStr = numList.get(hThreeWv.getCurrentItemPosition());
                    hInt = Integer.parseInt(hOneStr + hTwoStr + hThreeStr);
                    hStr = hInt + "";
                    hUnit = "CM";
                    heightTv.setText(hStr + hUnitStr);
                }
            }
            // Both popups are dismissed whichever button was tapped. onDismiss then brings the
            // background back to full opacity.
            popWeight.dismiss();
            popHeight.dismiss();
        }
    };


    @OnClick({R.id.weight_layout, R.id.height_layout, R.id.left_iv, R.id.skip_tv, R.id.right_tv, R.id.next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.weight_layout:
                // The popup opens at the bottom of the root layout, and the window is dimmed to
                // half opacity until onDismiss runs.
                popWeight.showAtLocation(personalLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.height_layout:
                popHeight.showAtLocation(personalLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.right_tv:
            case R.id.next_btn:
                // Save (edit) and next (sign-up) both submit only when a network connection is
                // reported.
                if (DeviceTools.isConnected(mContext)) {
                    submit();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.skip_tv:
                // Skipping goes to the profile step without saving.
                Intent skip = new Intent(SignUpPersonalActivity.this, SignUpProfileActivity.class);
                startActivity(skip);
                break;
        }
    }

    /**
     * Sends the current fields as they are. In sign-up, pickers never confirmed leave wInt and
     * hInt at 0 and the units null. With org.json, putting a null value removes the key, so a null
     * gender or unit is simply left out.
     */
    private void submit() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("gender", sexStr);
            obj.put("height", hInt);
            obj.put("heightUnit", hUnit);
            obj.put("weight", wInt);
            obj.put("weightUnit", wUnit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutRequest put = OkGo.<UserDetail>put("https://api.app.example/v2/members/profile/height_weight_gender").tag(this);

        put.upJson(obj.toString()).execute(new DialogCallback<UserDetail>(SignUpPersonalActivity.this, UserDetail.class) {
            @Override
            public void onSuccess(Response<UserDetail> response) {
                // The response replaces the cached detail, so later reads of Config see the saved
                // values.
                Config.getInstance().userDetail = response.body();
                if (type == 0) {
                    Intent next = new Intent(SignUpPersonalActivity.this, SignUpProfileActivity.class);
                    startActivity(next);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });
    }

    @Override
    public void onDismiss() {
        // Runs for both popups, whether they close through OK, cancel, an outside tap or back.
        DeviceTools.setBgAlpha(SignUpPersonalActivity.this, 1f);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two radio ids change sexStr; any other id is ignored.
        switch (checkedId) {
            case R.id.female_rb:
                sexStr = "F";
                break;
            case R.id.male_rb:
                sexStr = "M";
                break;
        }
    }
}
