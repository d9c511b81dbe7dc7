/*
 * Shows the settings screen: it fills the week-start and tracker-unit labels from saved
 * preferences and opens other screens for the password, goal, week start and unit. Week start and
 * unit are both chosen in PlanRepeatWeekActivity, told apart by the "type" extra and by their
 * request codes. When that screen returns OK, the label is refreshed by reading the preference
 * again, not the returned intent. Logout happens only after a confirmation dialog.
 */
package com.zennotro.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.activity.plan.PlanRepeatWeekActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.Config;
import com.zennotro.utils.PreferenceUtils;

/**
 * Setting
 */
public class SettingActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell which of the two PlanRepeatWeekActivity launches
     * returned.
     */
    private static final int REQUEST_WEEK_START = 1;
    private static final int REQUEST_TRACKER_UNIT = 2;

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.change_pwd_tv)
    TextView changePwdTv;
    @BindView(R.id.goal_tv)
    TextView goalTv;
    @BindView(R.id.week_start_layout)
    LinearLayout weekStartLayout;
    @BindView(R.id.week_start_tv)
    TextView weekStartTv;
    @BindView(R.id.tracker_unit_layout)
    LinearLayout trackerUnitLayout;
    @BindView(R.id.tracker_unit_tv)
    TextView trackerUnitTv;
    @BindView(R.id.logout_tv)
    TextView logoutTv;
    private String[] weekes;
    private String[] units;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_setting);
        // The week_start array is read by index: entry 1 is shown for a stored "Monday", entry 0
        // otherwise, so it needs at least two entries.
        weekes = getResources().getStringArray(R.array.week_start);
        String weekStart = PreferenceUtils.getString(mContext, "weekStart");
        // Any value other than "Monday", including a value never saved, falls back to entry 0.
        if ("Monday".equals(weekStart)) {
            weekStartTv.setText(weekes[1]);
        }else {
            weekStartTv.setText(weekes[0]);
        }
        units = getResources().getStringArray(R.array.unit);
        String unitStr = PreferenceUtils.getString(mContext, "unit");
        // Likewise a stored "Mi" selects units entry 1 and everything else, including no value,
        // selects entry 0.
        if ("Mi".equals(unitStr)) {
            trackerUnitTv.setText(units[1]);
        }else {
            trackerUnitTv.setText(units[0]);
        }
    }

    @OnClick({R.id.left_iv, R.id.change_pwd_tv, R.id.goal_tv, R.id.week_start_layout, R.id.tracker_unit_layout, R.id.logout_tv})
    public void onViewClicked(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.change_pwd_tv:
                mIntent = new Intent(mContext, ChangePwdActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goal_tv:
                mIntent = new Intent(mContext, SettingGoalActivity.class);
                startActivity(mIntent);
                break;
            // Both picker rows open the same activity; type 1 is sent for week start and type 2
            // for the unit.
            case R.id.week_start_layout:
                mIntent = new Intent(mContext, PlanRepeatWeekActivity.class);
                mIntent.putExtra("type", 1);
                startActivityForResult(mIntent, REQUEST_WEEK_START);
                break;
            case R.id.tracker_unit_layout:
                mIntent = new Intent(mContext, PlanRepeatWeekActivity.class);
                mIntent.putExtra("type", 2);
                startActivityForResult(mIntent, REQUEST_TRACKER_UNIT);
                break;
            case R.id.logout_tv:
                // The negative button has no listener, so cancelling just closes the dialog and
                // nothing changes.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.logout_warn);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs only from the positive button, with this activity passed to
                        // Config.
                        Config.getInstance().logout(SettingActivity.this);
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes a label, and the new value is read from preferences, so the
        // label changes only if the picker saved it there before returning.
        if (requestCode == REQUEST_WEEK_START && resultCode == RESULT_OK) {
            if ("Monday".equals(PreferenceUtils.getString(mContext, "weekStart"))) {
                weekStartTv.setText(weekes[1]);
            }else {
                weekStartTv.setText(weekes[0]);
            }
        }else if (requestCode == REQUEST_TRACKER_UNIT && resultCode == RESULT_OK) {
            // Same mapping as on start: "Mi" shows units entry 1 and anything else shows entry 0.
            if ("Mi".equals(PreferenceUtils.getString(mContext, "unit"))) {
                trackerUnitTv.setText(units[1]);
            }else {
                trackerUnitTv.setText(units[0]);
            }
        }
    }
}
