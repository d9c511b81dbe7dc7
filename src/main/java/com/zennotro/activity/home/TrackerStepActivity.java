/*
 * Runs a walking session screen. A start/pause button drives a chronometer and a 500 ms handler
 * loop that polls a bound step service. A popup shown on pause lets the user resume or stop. Step
 * totals are kept as a baseline reading, the latest reading and a carry-over from earlier
 * segments, so steps taken while paused are left out. Stopping works out total steps and active
 * seconds and, when steps are positive, posts them as JSON and finishes with RESULT_OK. The
 * service is started and bound in initData, and the first start is accepted only once it has
 * connected; onDestroy unbinds it.
 */
package com.zennotro.activity.home;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserSport;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepService;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerStepActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    private static final int REFRESH_STEP_WHAT = 0;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.average_speed_tv)
    TextView averageSpeedTv;
    @BindView(R.id.calories_tv)
    TextView caloriesTv;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.step_layout)
    RelativeLayout stepLayout;
    @BindView(R.id.time_view)
    Chronometer timeView;
    @BindView(R.id.step_tv)
    TextView stepTv;
    private PopupWindow popSteps;
    /**
     * Latest average speed from updateAvgSpeed. updateStepCount fills in calories only while this
     * is above zero, so calories keep their initial text until the first refresh tick has produced
     * a speed.
     */
    double speed = 0;

    private ServiceConnection conn;
    /**
     * mStepInit is the service reading taken when the current segment began, mStepSum is the
     * latest reading, and mStepCurr holds the steps carried over from segments before the last
     * pause; every shown count is mStepSum - mStepInit + mStepCurr.
     */
    private long mStepSum;
    private long mStepInit;
    private ISportStepInterface iSportStepInterface;
    /**
     * Used in the calorie formula when the user profile has no weight above zero.
     */
    private int weight = 75;

    /**
     * Total steps of a finished session, sent by postStepData.
     */
    private long lineStep;
    private long mStepCurr;

    private boolean isStart;
    private long end;
    private long start;
    /**
     * Elapsed-realtime of the last pause, or 0 when no pause is pending; resume uses it to shift
     * the chronometer base past the paused span.
     */
    private long mRecordTime;
    private int second;
    private int duration;
    private long TIME_INTERVAL_REFRESH = 500;
    /**
     * Created on the constructing thread's looper, which is the UI thread for an activity field,
     * so the callback can touch views directly.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());

    @Override
    public int getContentViewId() {
        return R.layout.activity_tracker_steps;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initStepPop();
        initData();
    }

    public void initStepPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_tracker_steps, null);
        TextView resumeTv = (TextView) view.findViewById(R.id.resume_tv);
        TextView stopTv = (TextView) view.findViewById(R.id.stop_tv);
        resumeTv.setOnClickListener(mOnClickListener);
        stopTv.setOnClickListener(mOnClickListener);
        popSteps = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popSteps.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // The popup is neither focusable nor closed by outside touches, so it stays up until
        // resume or stop dismisses it, and onDismiss then restores the background alpha.
        popSteps.setFocusable(false);
        popSteps.setOutsideTouchable(false);
        popSteps.setOnDismissListener(this);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.resume_tv:
                    isStart = true;
                    if (mRecordTime != 0) {
                        // Moves the base forward by the paused span so the clock continues from
                        // where it stopped. For example, after pausing at 1:30 for 30 s, the base
                        // moves 30 s later and the clock shows 1:30 again.
                        timeView.setBase(timeView.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
                    } else {
                        timeView.setBase(SystemClock.elapsedRealtime());
                    }
                    timeView.start();
                    startStep();
                    popSteps.dismiss();
                    break;
                case R.id.stop_tv:
                    // The popup only appears after a pause, and the pause has already folded the
                    // segment into mStepCurr and made mStepSum equal mStepInit, so this equals the
                    // carried-over total. mStepCurr is then cleared so a new session starts from
                    // zero.
                    lineStep = mStepSum - mStepInit + mStepCurr;
                    mStepCurr = 0;
                    stopStep();
                    end = Calendar.getInstance().getTimeInMillis();
                    // Read before the base is reset two lines below. Paused time is excluded
                    // because of the shift on resume and because the span ends at the last pause.
                    second = (int) ((mRecordTime - timeView.getBase()) / 1000);
                    mRecordTime = 0;
                    timeView.setBase(SystemClock.elapsedRealtime());
                    startTv.setText(getResources().getString(R.string.tracker_time_start));
                    popSteps.dismiss();
                    // A session with no steps is not posted; the user only gets a toast and stays
                    // on the screen.
                    if (lineStep > 0) {
                        postStepData();
                    } else {
                        MyToast.showToast(mContext, R.string.tracker_step_none);
                    }
                    break;
            }
        }
    };

    public void initData() {
        if (Config.getInstance().userDetail.getWeight() > 0) {
            weight = Config.getInstance().userDetail.getWeight();
        }
        averageSpeedTv.setText(0 + " " + getResources().getString(R.string.tracker_unit_speed));
        caloriesTv.setText(0 + " ");
        // The service is started as well as bound, so it can outlive this binding; onDestroy stops
        // it only when saveStep is false.
        Intent intent = new Intent(this, TodayStepService.class);
        startService(intent);
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Until this runs iSportStepInterface is null, and the start branch of
                // onViewClicked returns early in that case.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    public void startStep() {
        try {
            // Both readings take the same value, so the new segment begins at zero on top of
            // mStepCurr.
            mStepInit = iSportStepInterface.getCurrentTimeSportStep();
            mStepSum = iSportStepInterface.getCurrentTimeSportStep();
            updateStepCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Starts the refresh loop. Each tick re-posts itself, so the loop runs until stopStep or
        // onDestroy removes pending messages.
        mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
    }

    public void stopStep() {
        // Removed first so that no pending tick overwrites mStepSum after the readings below are
        // taken.
        mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
        try {
            mStepInit = iSportStepInterface.getCurrentTimeSportStep();
            mStepSum = iSportStepInterface.getCurrentTimeSportStep();
            updateStepCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateAvgSpeed() {
        // During the first second sec is 0, and the guard skips the update rather than divide by
        // zero.
        int sec = (int) ((SystemClock.elapsedRealtime() - timeView.getBase()) / 1000);
        if (sec > 0) {
            long mStep = mStepSum - mStepInit + mStepCurr;
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                // For example, 120 steps in 60 s gives 120*10*0.6/60/3.6 = 3.33. The other branch
                // scales that by 0.6213712, giving 2.07.
                speed = mStep * 10 * 0.6 / sec / 3.6;
            } else {
                speed = mStep * 10 * 0.6 / sec / 3.6 * 0.6213712;
            }
            averageSpeedTv.setText(String.format("%.2f", speed) + getResources().getString(R.string.tracker_unit_speed));
        }
    }

    private void updateStepCount() {
        long mStep = mStepSum - mStepInit + mStepCurr;
        stepTv.setText(String.valueOf(mStep));
        if (mStep > 0 && speed > 0) {
            int sec = (int) ((SystemClock.elapsedRealtime() - timeView.getBase()) / 1000);
            double min = sec / 60.0;
            // Calories grow with active minutes and weight, not with steps. For example, weight 75
            // over 10 minutes gives 0.0525*75*10 = 39.375, shown as 39.38.
            double calFlt = 0.052500000000000005 * weight * min;
            String calStr = String.format("%.2f", calFlt);
            caloriesTv.setText(calStr);
        }
    }

    private void kcal() {
    }

    class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT:
                    //每隔500毫秒获取传感器数据并刷新
                    if (null != iSportStepInterface) {
                        int step = 0;
                        try {
                            step = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // The count is redrawn only when the service reading changed, but speed
                        // below is recomputed on every tick because time keeps passing.
                        if (mStepSum != step) {
                            mStepSum = step;
                            updateStepCount();
                        }
                    }
                    updateAvgSpeed();
                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                    break;
            }
            return false;
        }
    }

    private void postStepData() {
        JSONObject object = new JSONObject();
        try {
            object.put("calorie", 0);//消耗得卡路里
            object.put("duration", second);//结束 - 开始 时长
            object.put("end", end);
            object.put("step", lineStep);
            // Distance is steps times 0.7, cast to int; for example, 1000 steps give 700.
            object.put("distance", (int) (lineStep * 0.7));
            object.put("start", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String requestUrl = "https://api.tracker.example/v2/activity";
        OkGo.<UserSport>post(requestUrl)
                .tag(this)
                .upJson(json)
                .execute(new DialogCallback<UserSport>(this, UserSport.class) {
                    @Override
                    public void onSuccess(Response<UserSport> response) {
                        MyToast.showToast(mContext, R.string.tracker_step_success);
                        // On success the caller receives RESULT_OK and the screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick({R.id.close_iv, R.id.start_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                close();
                break;
            case R.id.start_tv:
                if (isStart) {
                    isStart = false;
                    // Pausing shows the resume/stop popup and dims the background until the popup
                    // is dismissed. mRecordTime marks the pause for the chronometer shift on
                    // resume.
                    popSteps.showAsDropDown(view, 0, -50);
                    DeviceTools.setBgAlpha(this, 0.5f);
                    timeView.stop();
                    mRecordTime = SystemClock.elapsedRealtime();
                    // Folds the segment into the carry-over before stopStep rebases mStepInit and
                    // mStepSum to one reading. For example, init 1000, sum 1200 and carry 0 give a
                    // carry of 200.
                    mStepCurr = (mStepSum - mStepInit) + mStepCurr;
                    stopStep();
                } else {
                    if (iSportStepInterface == null) {
                        break;
                    }
                    isStart = true;
                    startTv.setText(getResources().getString(R.string.tracker_time_pause));
                    // A new session restarts the chronometer from zero. hour is read right after
                    // the reset, so it is 0 and the format gets a "00:" prefix.
                    timeView.setBase(SystemClock.elapsedRealtime());
                    int hour = (int) ((SystemClock.elapsedRealtime() - timeView.getBase()) / 1000);
                    timeView.setFormat("0" + String.valueOf(hour) + ":%s");
                    timeView.start();
                    // Wall-clock start sent with the session. end is taken at stop, so the
                    // start-to-end span includes paused time, while duration does not.
                    start = Calendar.getInstance().getTimeInMillis();
                    startStep();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed and routed to close; other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            flag = true;
        }
        return flag;
    }
    private void close() {
        // Only a running session asks for confirmation. A paused one, where isStart is false,
        // closes at once without posting its steps.
        if (isStart) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tracker_step_cancel);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(0, R.anim.bottom_out);
                }
            });
            builder.show();
        } else {
            popSteps.dismiss();
            finish();
            overridePendingTransition(0, R.anim.bottom_out);
        }
    }


    @Override
    public void onDismiss() {
        // Undoes the 0.5 dimming applied when the pause popup was shown.
        DeviceTools.setBgAlpha(this, 1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop so that no tick reaches the views after destruction.
        mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
        timeView.stop();
        unbindService(conn);
        if (Config.getInstance().saveStep == false) {
            Intent intent = new Intent(this, TodayStepService.class);
            stopService(intent);
        }
    }
}
