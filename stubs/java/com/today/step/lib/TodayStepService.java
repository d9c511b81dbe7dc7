// Stands in for TodayStepCounter's com.today.step.lib.TodayStepService: counts today's steps from the step-counter sensor.
package com.today.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The step counter counts since boot: each reading adds its difference to the last one to today's
 * steps (both kept in preferences, so steps walked while the service was stopped still count). A
 * reading below the last one means the device restarted: the whole reading is added. The first
 * reading of a day starts it at 0. Each day keeps one record holding its latest count. It runs in the
 * foreground with a notification of today's steps; a tap on it is broadcast to the app's
 * BaseClickBroadcast receiver declared in its manifest.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step";
    private static final String KEY_DATE = "date";
    private static final String KEY_LAST = "last";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_RECORDS = "records_";
    private static final String CHANNEL = "today_step";
    private static final int NOTIFY_ID = 1000;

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
        startForeground(NOTIFY_ID, notification(getTodaySteps()));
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
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification(steps));
    }

    private Notification notification(int steps) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Steps", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(steps + " steps")
                .setOngoing(true);
        Class<?> click = clickReceiver();
        if (click != null) {
            builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(this, click), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }

    /**
     * The app's subclass of BaseClickBroadcast among the receivers its manifest declares, or null.
     */
    private Class<?> clickReceiver() {
        try {
            ActivityInfo[] receivers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (int i = 0; receivers != null && i < receivers.length; i++) {
                Class<?> cls = Class.forName(receivers[i].name);
                if (BaseClickBroadcast.class.isAssignableFrom(cls)) {
                    return cls;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private synchronized int getTodaySteps() {
        return today().equals(mPrefs.getString(KEY_DATE, null)) ? mPrefs.getInt(KEY_STEPS, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
