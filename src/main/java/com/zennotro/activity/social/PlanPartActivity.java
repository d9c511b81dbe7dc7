/*
 * Edits how a plan takes participants and hands the choice back to the caller. Starting values
 * arrive as intent extras, and setData mirrors them onto the radio buttons, quota switch, quota
 * field and member label. "Assignment" means chosen members, picked in SelectMemberActivity, whose
 * result updates memberIds and isAny. "Enrollment" means open sign-up with an optional quota,
 * where the switch being on means no limit. Leaving through the back arrow or the back key goes
 * through toFinish, which packs the choice into a RESULT_OK intent.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

/**
 * Participants
 */
public class PlanPartActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.assignment_rb)
    RadioButton assignmentRb;
    @BindView(R.id.select_tv)
    TextView selectTv;
    @BindView(R.id.enrollment_rb)
    RadioButton enrollmentRb;
    @BindView(R.id.limit_switch)
    Switch limitSwitch;
    @BindView(R.id.quota_et)
    EditText quotaEt;

    private static final int REQUEST_SELECT_MEMBER = 1;
    private String groupId;
    private String organizationId;
    /**
     * Quota from the caller; a value of 0 or less opens with no limit.
     */
    private int quota;
    private String partType;
    private String partStr;
    private ArrayList<String> memberIds;
    private boolean isAny;
    /**
     * Mirrors limitSwitch: true means no quota, so toFinish reports quota 0.
     */
    private boolean noLimit = true;
    /**
     * When false, the caller has fixed the participation type and both radio buttons are disabled.
     */
    private boolean isChangePart = true;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_part;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
        setData();
    }

    private void initView() {
        titleTv.setText(R.string.plan_part_title);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        organizationId = getIntent().getStringExtra("organizationId");
        quota = getIntent().getIntExtra("quota", 0);
        partType = getIntent().getStringExtra("partType");
        partStr = getIntent().getStringExtra("partStr");
        memberIds = getIntent().getStringArrayListExtra("memberIds");
        isAny = getIntent().getBooleanExtra("isAny", false);
        isChangePart = getIntent().getBooleanExtra("isChangePart", true);
        // Registered before setData runs, so the setChecked calls there may also fire
        // onCheckedChanged, which sets the same visibility and noLimit values.
        limitSwitch.setOnCheckedChangeListener(this);
    }

    private void setData() {
        // Any partType other than "Enrollment", including none, opens as Assignment with the quota
        // controls disabled.
        if ("Enrollment".equals(partType)) {
            enrollmentRb.setChecked(true);
            limitSwitch.setEnabled(true);
            quotaEt.setEnabled(true);
            // For example, a quota of 10 shows the switch off and "10" in the field.
            if (quota > 0) {
                limitSwitch.setChecked(false);
                quotaEt.setVisibility(View.VISIBLE);
                quotaEt.setText(quota + "");
                noLimit = false;
            } else {
                limitSwitch.setChecked(true);
                noLimit = true;
                quotaEt.setVisibility(View.GONE);
            }
        } else {
            assignmentRb.setChecked(true);
            limitSwitch.setEnabled(false);
            quotaEt.setEnabled(false);
        }
        if (isAny) {
            selectTv.setText(R.string.select_member_any);
        } else {
            // The label shows the "any" text, the select prompt when there are no ids, or the id
            // count; for example, three ids show "3".
            if (memberIds == null || memberIds.size() == 0) {
                selectTv.setText(R.string.plan_part_select);
            } else {
                selectTv.setText(memberIds.size() + "");
            }
        }
        if (!isChangePart) {
            enrollmentRb.setEnabled(false);
            assignmentRb.setEnabled(false);
        }
    }

    @OnClick({R.id.left_iv, R.id.select_tv, R.id.assignment_rb, R.id.enrollment_rb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                toFinish();
                break;
            case R.id.assignment_rb:
                // Clicking one radio button unchecks the other by hand and enables the quota
                // controls only for Enrollment.
                enrollmentRb.setChecked(false);
                limitSwitch.setEnabled(false);
                quotaEt.setEnabled(false);
                break;
            case R.id.enrollment_rb:
                assignmentRb.setChecked(false);
                limitSwitch.setEnabled(true);
                quotaEt.setEnabled(true);
                break;
            case R.id.select_tv:
                // The member picker opens only in Assignment mode; in Enrollment this tap does
                // nothing.
                if (assignmentRb.isChecked()) {
                    Intent intent = new Intent(mContext, SelectMemberActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("organizationId", organizationId);
                    intent.putExtra("memberIds", memberIds);
                    intent.putExtra("isAny", isAny);
                    startActivityForResult(intent, REQUEST_SELECT_MEMBER);
                }
                break;
            default:
                break;
        }
    }

    private void toFinish() {
        Intent intent = new Intent();
        if (assignmentRb.isChecked()) {
            intent.putExtra("partType", "Assignment");
            intent.putExtra("partStr", "Assignment");
            intent.putExtra("quota", 0);
            intent.putExtra("memberIds", memberIds);
            intent.putExtra("isAny", isAny);
        } else if (enrollmentRb.isChecked()) {
            intent.putExtra("partType", "Enrollment");
            intent.putExtra("partStr", "Enrollment");
            // For example, switch off with "20" typed gives quota 20; switch on gives 0, whatever
            // the field holds.
            if (noLimit) {
                quota = 0;
            } else {
                String quotaStr = quotaEt.getText().toString();
                // If a limit is wanted but the field is empty, a toast is shown and the method
                // returns without finishing, so the user stays on the screen.
                if (StrUtil.isEmpty(quotaStr)) {
                    MyToast.showToast(mContext, R.string.plan_part_quota);
                    return;
                }
                quota = Integer.valueOf(quotaStr);
            }
            intent.putExtra("quota", quota);
        }
        // Enrollment results carry no memberIds or isAny.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Capture the back button on the phone
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Super is skipped for the back key, so toFinish alone decides whether the screen closes.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        noLimit = isChecked;
        if (isChecked) {
            quotaEt.setVisibility(View.GONE);
        } else {
            quotaEt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a picker that did not return RESULT_OK, leave the
        // current selection untouched.
        if (requestCode == REQUEST_SELECT_MEMBER && resultCode == RESULT_OK) {
            memberIds = data.getStringArrayListExtra("memberIds");
            isAny = data.getBooleanExtra("isAny", false);
            // Applies the same label rule as setData to the values the picker returned.
            if (isAny) {
                selectTv.setText(R.string.select_member_any);
            } else {
                if (memberIds == null || memberIds.size() == 0) {
                    selectTv.setText(R.string.plan_part_select);
                } else {
                    selectTv.setText(memberIds.size() + "");
                }
            }
        }
    }
}
