// Stands in for TodayStepCounter's com.today.step.lib.TodayStepService: counts today's steps from the step-counter sensor.
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The step counter counts since boot: each reading adds its difference to the last one to today's
 * steps (both kept in preferences, so steps walked while the service was stopped still count). A
 * reading below the last one means the device restarted: the whole reading is added. The first
 * reading of a day starts it at 0. Each day keeps one record holding its latest count.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step";
    private static final String KEY_DATE = "date";
    private static final String KEY_LAST = "last";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_RECORDS = "records_";

    private SharedPreferences mPrefs;
    private SensorManager mSensorManager;

    private final ISportStepInterface.Stub mBinder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return getTodaySteps();
        }

        @Override
        public String getTodaySportStepArrayByDate(String date) {
            return mPrefs.getString(KEY_RECORDS + date, "[]");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            onCounter((int) event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private synchronized void onCounter(int counter) {
        String today = today();
        int steps = 0;
        if (today.equals(mPrefs.getString(KEY_DATE, null))) {
            int last = mPrefs.getInt(KEY_LAST, counter);
            // a reading below the last one: the device restarted and the counter began again
            steps = mPrefs.getInt(KEY_STEPS, 0) + (counter < last ? counter : counter - last);
        }
        mPrefs.edit()
                .putString(KEY_DATE, today)
                .putInt(KEY_LAST, counter)
                .putInt(KEY_STEPS, steps)
                .putString(KEY_RECORDS + today, SportStepJsonUtils.getStepArray(today, System.currentTimeMillis(), steps))
                .apply();
    }

    private synchronized int getTodaySteps() {
        return today().equals(mPrefs.getString(KEY_DATE, null)) ? mPrefs.getInt(KEY_STEPS, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
