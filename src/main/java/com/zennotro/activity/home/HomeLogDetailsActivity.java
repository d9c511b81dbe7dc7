/*
 * Shows one exercise plan passed in by intent and lets the user pick a start and an end time on
 * the plan's date from a bottom popup of hour and minute wheels. It then sends the times, the
 * duration, a completed count and notes to the server with a PUT. initData fills the screen from
 * the plan, the popup's OK handler edits startTime and endTime, and setDuration turns both into
 * diff, which done later reads. On success the updated plan becomes the activity result. When
 * sharing, a snapshot of the detail area is saved and handed to ShareActivity.
 */
package com.zennotro.activity.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.HomePlan;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录结果界面
 */
public class HomeLogDetailsActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    /**
     * Display labels keyed by the goal's unit code and goal type code, used to build the target
     * text in initData.
     */
    public HashMap<String, String> unitMap;
    public HashMap<String, String> typeMap;
    /**
     * Date part taken from the intent. Each picked time is this string plus " HH:mm", so it must
     * match the date part of formatStr for the combined string to parse.
     */
    private String dateStr;
    private HomePlan plan;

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
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.end_tv)
    TextView endTv;
    @BindView(R.id.end_layout)
    LinearLayout endLayout;
    @BindView(R.id.duration_tv)
    TextView durationTv;
    @BindView(R.id.duration_layout)
    LinearLayout durationLayout;
    @BindView(R.id.complete_et)
    EditTextWithDel completeEt;
    @BindView(R.id.complete_layout)
    LinearLayout completeLayout;
    @BindView(R.id.notes_et)
    EditText notesEt;
    @BindView(R.id.notes_layout)
    LinearLayout notesLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.done_tv)
    TextView doneTv;
    @BindView(R.id.done_share_btn)
    Button doneShareBtn;
    @BindView(R.id.log_details_layout)
    RelativeLayout logDetailsLayout;
    @BindView(R.id.complete_tv)
    TextView completeTv;
    @BindView(R.id.detail_layout)
    RelativeLayout detailLayout;
    /**
     * Strings shown in the hour and minute wheels; a wheel's selected position indexes straight
     * back into these lists.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minList;

    /**
     * Shared by the popup's cancel and OK views. Only OK applies the picked time, but both close
     * the popup, and closing runs onDismiss.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okTv) {
                String hourStr = hourList.get(hourWv.getCurrentItemPosition());
                String minStr = minList.get(minWv.getCurrentItemPosition());
                // A start must stay before an existing end, and while no end is set (endTime 0)
                // any start is accepted. Both times reuse dateStr, so a start of 23:00 with an end
                // of 01:00 makes the end earlier and it is refused.
                if (timeIndex == 0) {
                    String startStr = dateStr + " " + hourStr + ":" + minStr;
                    long start = StrUtil.formatStrDate(formatStr, startStr).getTime();
                    if (endTime <= 0 || start < endTime) {
                        startTime = start;
                        startTimeStr = startStr;
                        startTv.setText(startTimeStr);
                        setDuration();
                    } else {
                        MyToast.showToast(mContext, R.string.log_details_time_miss);
                    }
                } else {
                    String endStr = dateStr + " " + hourStr + ":" + minStr;
                    long end = StrUtil.formatStrDate(formatStr, endStr).getTime();
                    if (startTime < end) {
                        endTime = end;
                        endTimeStr = endStr;
                        endTv.setText(endTimeStr);
                        setDuration();
                    } else {
                        MyToast.showToast(mContext, R.string.log_details_time_miss);
                    }
                }
            }
            popTime.dismiss();
        }
    };
    /**
     * A single popup and its views, built once in initTimePop and reused for both times;
     * popTitleTv and timeIndex tell which time is being edited.
     */
    private PopupWindow popTime;
    private TextView cancelTv;
    private TextView okTv;
    private TextView popTitleTv;
    private WheelPicker hourWv;
    private WheelPicker minWv;
    /**
     * Pattern used both to display and to parse times, chosen in initData from the device country.
     */
    private String formatStr;
    /**
     * Millisecond times rounded to the minute. endTime stays 0 until an end is known, and
     * setDuration and done both treat 0 as unset.
     */
    private long startTime;
    private String startTimeStr;
    private long endTime;
    private String endTimeStr;
    /**
     * 0 while editing the start, 1 while editing the end; onClick and onDismiss treat any non-zero
     * value as the end.
     */
    private int timeIndex;
    /**
     * End minus start in milliseconds, kept by setDuration and sent in seconds by done.
     */
    private long diff;

    @Override
    public int getContentViewId() {
        return R.layout.activity_home_log_details;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.log_details_title);

        // initData must run first because it builds formatStr, hourList and minList, which
        // initTimeData reads. initTimePop must come before initTimeData because it creates the
        // wheels that initTimeData fills.
        initData();
        initTimePop();
        initTimeData();
    }

    private void initData() {
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
        dateStr = getIntent().getStringExtra("dateStr");
        // plan is used without a null check, so the caller must always pass this extra.
        plan = (HomePlan) getIntent().getSerializableExtra("plan");

        // Both patterns are 16 characters long, with the hour at index 11-12 and the minutes at
        // 14-15, and the substrings in initTimeData rely on this.
        formatStr = "MM-dd-yyyy HH:mm";
        if ("CN".equals(DeviceTools.getCountry(mContext)))
            formatStr = "yyyy-MM-dd HH:mm";

        nameTv.setText(plan.getName());

        // Formatting and parsing back drops seconds and milliseconds, so a start of 08:15:42.500
        // is stored as 08:15:00.000, matching the shown text.
        startTimeStr = StrUtil.formatLongToDate(formatStr, plan.getStartDate());
        startTime = StrUtil.formatStrDate(formatStr, startTimeStr).getTime();
        startTv.setText(startTimeStr);
        // An end of 0 or less means the plan has no end yet. Only a plan with an end gets its end,
        // duration and completed count filled, and a negative completed count is left blank.
        if (plan.getEndDate() > 0) {
            endTimeStr = StrUtil.formatLongToDate(formatStr, plan.getEndDate());
            endTime = StrUtil.formatStrDate(formatStr, endTimeStr).getTime();
            endTv.setText(endTimeStr);
            setDuration();
            if (plan.getGoal() != null && plan.getGoal().getCompleted() >= 0)
                completeEt.setText(plan.getGoal().getCompleted() + "");
        }

        notesEt.setText(plan.getNotes());

        String[] hours = getResources().getStringArray(R.array.res_hour_two);
        String[] mins = getResources().getStringArray(R.array.res_min_two);
        hourList = new ArrayList<>(Arrays.asList(hours));
        minList = new ArrayList<>(Arrays.asList(mins));

        // The target line is built only when the goal has a unit. For country CN it reads type,
        // target, localized unit; otherwise it reads target, raw unit code, type. NumberFormat
        // uses the default locale, so a target of 1500 shows as 1,500 in an English locale.
        if (plan.getGoal() != null && !StrUtil.isEmpty(plan.getGoal().getUnit())) {
            StringBuffer rightStr = new StringBuffer();
            if ("CN".equals(DeviceTools.getCountry(mContext)))
                rightStr.append(typeMap.get(plan.getGoal().getGoalType()) + " " + NumberFormat.getInstance().format(plan.getGoal().getTarget()) + " " + unitMap.get(plan.getGoal().getUnit()));
            else
                rightStr.append(NumberFormat.getInstance().format(plan.getGoal().getTarget()) + " " + plan.getGoal().getUnit() + " " + typeMap.get(plan.getGoal().getGoalType()));
            completeTv.setText(rightStr.toString());
        }
    }

    /**
     * The popup is focusable and touchable outside with a background drawable, so an outside touch
     * or the back key can close it. Every close goes through onDismiss.
     */
    public void initTimePop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_time_wheelview, null);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        popTitleTv = (TextView) view.findViewById(R.id.title_tv);
        hourWv = (WheelPicker) view.findViewById(R.id.hour_wv);
        minWv = (WheelPicker) view.findViewById(R.id.min_wv);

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
     * Preselects the current hour and minute by matching substrings of the present time formatted
     * with formatStr. If no list entry matches, that wheel keeps its default position.
     */
    public void initTimeData() {
        hourWv.setData(hourList);
        minWv.setData(minList);

        String currTimeStr = StrUtil.formatDateStr(formatStr, new Date());
        for (int i = 0; i < hourList.size(); i++) {
            if (hourList.get(i).equals(currTimeStr.substring(11, 13))) {
                hourWv.setSelectedItemPosition(i);
                break;
            }
        }
        for (int i = 0; i < minList.size(); i++) {
            if (minList.get(i).equals(currTimeStr.substring(14, 16))) {
                minWv.setSelectedItemPosition(i);
                break;
            }
        }
    }

    /**
     * The start and end rows share the popup. Each sets timeIndex and the title, flips its own
     * arrow up and dims the window to half alpha, which onDismiss undoes.
     */
    @OnClick({R.id.left_iv, R.id.start_layout, R.id.end_layout, R.id.done_tv, R.id.done_share_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.start_layout:
                timeIndex = 0;
                popTitleTv.setText(R.string.log_details_start_time);
                popTime.showAtLocation(logDetailsLayout, Gravity.BOTTOM, 0, 0);
                startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                DeviceTools.setBgAlpha(HomeLogDetailsActivity.this, 0.5f);
                break;
            case R.id.end_layout:
                timeIndex = 1;
                popTitleTv.setText(R.string.log_details_end_time);
                popTime.showAtLocation(logDetailsLayout, Gravity.BOTTOM, 0, 0);
                endTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                DeviceTools.setBgAlpha(HomeLogDetailsActivity.this, 0.5f);
                break;
            case R.id.done_tv:
                done(false);
                break;
            case R.id.done_share_btn:
                done(true);
                break;
        }
    }

    /**
     * Splits diff into whole hours and leftover minutes, dropping seconds. For example, 5,400,000
     * ms gives 1 hour and 30 minutes, 7,200,000 ms gives only the hour part, and under a minute
     * leaves the text empty. Nothing changes while endTime is 0.
     */
    public void setDuration() {
        if (endTime > 0) {
            diff = endTime - startTime;
            int hour = (int) (diff / (1000 * 60 * 60));
            int min = (int) ((diff / 1000 / 60) % 60);

            String duration = "";
            if (hour > 0) {
                duration += (hour + mContext.getResources().getString(R.string.log_details_duration_hour));
            }
            if (min > 0) {
                duration += (" " + min + mContext.getResources().getString(R.string.log_details_duration_min));
            }
            durationTv.setText(duration);
        }
    }

    /**
     * Runs for OK, cancel and outside touches alike. It turns the edited row's arrow back down and
     * restores full window alpha.
     */
    @Override
    public void onDismiss() {
        if (timeIndex == 0)
            startTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        else
            endTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        DeviceTools.setBgAlpha(HomeLogDetailsActivity.this, 1f);
    }

    /**
     * Both times must be set and the device online before anything is sent. The completed count
     * defaults to 0 when the field is empty; a count that is not a whole int is refused with a
     * toast and nothing is sent.
     */
    public void done(final boolean isShare) {
        if (endTime <= 0 || startTime <= 0) {
            MyToast.showToast(mContext, R.string.log_details_must);
            return;
        } else if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("timeZoneId", I18NUtils.getCurrentTimeZoneId());
            object.put("startDate", startTime);
            object.put("duration", diff / 1000);

            // Input such as "12.5" or "3000000000" is not a valid int and lands in the
            // NumberFormatException branch.
            String completed = completeEt.getText().toString();
            if (StrUtil.isEmpty(completed))
                object.put("completed", 0);
            else
                object.put("completed", Integer.valueOf(completed));
            object.put("notes", notesEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            MyToast.showToast(mContext, R.string.invalidParams);
            return;
        }

        // The request is tagged with this activity, and the DialogCallback converts the reply body
        // into a HomePlan.
        OkGo.<HomePlan>put("https://api.fitlog.example/v2/exercises/" + plan.getId() + "/details")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<HomePlan>(HomeLogDetailsActivity.this, HomePlan.class) {
                    @Override
                    public void onSuccess(Response<HomePlan> response) {
                        Intent intent = new Intent();
                        intent.putExtra("plan", response.body());
                        // The updated plan is set as the result before either finish path, so the
                        // caller receives it whether or not sharing follows.
                        setResult(RESULT_OK, intent);
                        // Sharing first asks for storage read and write permission, because the
                        // snapshot is written under Config's SD_PATH.
                        if (isShare)
                            Acp.getInstance(HomeLogDetailsActivity.this)
                                    .request(new AcpOptions.Builder()
                                                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .build(),
                                            new AcpListener() {
                                                @Override
                                                public void onGranted() {
                                                    // The cache bitmap is copied with createBitmap
                                                    // before the cache is disabled, since disabling it
                                                    // drops the cache the copy reads from.
                                                    detailLayout.setDrawingCacheEnabled(true);
                                                    detailLayout.buildDrawingCache();
                                                    Bitmap bitmap = Bitmap.createBitmap(detailLayout.getDrawingCache());
                                                    detailLayout.setDrawingCacheEnabled(false);

                                                    // Names the file log_ followed by the current
                                                    // milliseconds, so successive snapshots get distinct
                                                    // names.
                                                    String fileName = "log_"+System.currentTimeMillis() + ".jpg";
                                                    BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);

                                                    Intent intent = new Intent(mContext, ShareActivity.class);
                                                    // The path is SD_PATH joined directly to the file
                                                    // name, so SD_PATH must end with a separator.
                                                    intent.putExtra("logPath", Config.getInstance().SD_PATH + fileName);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                // If permission is denied, ShareActivity still
                                                // opens, only without a logPath extra.
                                                @Override
                                                public void onDenied(List<String> permissions) {
                                                    Intent intent = new Intent(mContext, ShareActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                        else
                            finish();
                    }
                });
    }
}
