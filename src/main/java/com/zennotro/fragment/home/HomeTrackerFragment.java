/*
 * Shows one day's step, calorie, active-time and distance totals, taking the step count from one
 * of three sources: the Google Fit API, the Samsung health data SDK on Samsung devices, or a bound
 * local step-counting service. getData picks a source from the user's stored address, phone
 * country code or device country. Each source writes its count into currStep and then calls
 * postTracker, which uploads a changed count or fetches the stored record, and renders the
 * server's reply through setData and setDistance. The parent fragment must be a HomeFragment,
 * whose calendar sets the day being read. setCalendar should run before getData, because dateStr
 * and isToday feed the service read and both requests. EventBus registration is made when the
 * views are set up and undone in onDestroyView.
 */
package com.zennotro.fragment.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.zennotro.R;
import com.zennotro.activity.home.TrackerStepActivity;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.HomeTracker;
import com.zennotro.bean.TodayStep;
import com.zennotro.callback.DialogCallback;
import com.zennotro.fragment.main.HomeFragment;
import com.zennotro.receiver.StepCountReader;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.SportStepJsonUtils;
import com.today.step.lib.TodayStepService;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are bound by ButterKnife from fragment_home_tracker. They are valid only
 * between view binding and onDestroyView, so every asynchronous callback that touches them assumes
 * the view still exists.
 */
public class HomeTrackerFragment extends BaseFragment {

    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.step_layout)
    RelativeLayout stepLayout;
    @BindView(R.id.step_tv)
    TextView stepTv;
    @BindView(R.id.calories_layout)
    LinearLayout caloriesLayout;
    @BindView(R.id.calories_tv)
    TextView caloriesTv;
    @BindView(R.id.active_time_layout)
    LinearLayout activeTimeLayout;
    @BindView(R.id.active_time_tv)
    TextView activeTimeTv;
    @BindView(R.id.time_unit_tv)
    TextView timeUnitTv;
    @BindView(R.id.distance_layout)
    LinearLayout distanceLayout;
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    @BindView(R.id.floors_tv)
    TextView floorsTv;
    @BindView(R.id.floors_row)
    TableRow floorsRow;
    @BindView(R.id.gps_tracker_tv)
    TextView gpsTrackerTv;
    @BindView(R.id.tracker_layout)
    RelativeLayout trackerLayout;
    @BindView(R.id.share_tv)
    TextView shareTv;

    /**
     * Holds the last record returned by the server. setData and setDistance dereference it, so
     * they may only run once it is non-null.
     */
    private HomeTracker homeTracker;
    /**
     * Holds the newest step count from whichever source is active. postTracker compares it with
     * dateStep.
     */
    private long currStep;
    /**
     * Holds the last count handed to the upload request. It starts at 0, so a first count of 0
     * skips the upload and fetches the stored record instead.
     */
    private long dateStep;
    /**
     * Holds the selected day as yyyy-MM-dd, set by setCalendar. It is sent as the "day" value and
     * used to look up past counts in the step service.
     */
    private String dateStr;
    /**
     * Counts Fit read results, one for steps and one for calories. postFitTracker waits until it
     * reaches 2, so an upload carries both values; it is never reset, so every later result also
     * posts.
     */
    private int readIndex = 0;
    /**
     * Holds the calories from the Fit source. It is rounded for the upload and shown when the
     * server reports 0 calories.
     */
    private float calories;
    /**
     * Set by setCalendar. When true, the step service is asked for the live count instead of the
     * stored list for dateStr.
     */
    private boolean isToday;

    public static final String LOG_TAG = "HomeTrackerFragment";
    /**
     * Matched in onActivityResult to tell the Fit permission result apart from other activity
     * results.
     */
    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Request code for TrackerStepActivity. onActivityResult does not handle it, so that
     * activity's result is ignored here.
     */
    private static final int START_STEP_REQUEST_CODE = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity so the click handler can set the slide-in transition after
        // starting TrackerStepActivity.
        mActivity = activity;
    }

    public Activity mActivity;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_tracker;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Registration is paired with the unregister call in onDestroyView. Without that call,
        // DistanceUnitEvent would reach a fragment whose views are gone.
        EventBus.getDefault().register(this);

        getData();
    }

    /**
     * Chooses the step source and starts it. With no network it only shows a toast, and with no
     * user detail it does nothing. A non-empty address country decides first: a match on either
     * listed China spelling goes to createSamsung, unless the state names one of the listed
     * regions, which goes to createFitness. Any other country goes to createFitness. With no
     * address country, phone code "86" goes to createSamsung. Failing both, a device country of
     * "CN" goes to createSamsung. Every other case goes to createFitness.
     */
    public void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            if (Config.getInstance().userDetail != null) {
                if (Config.getInstance().userDetail.getAddress() != null
                        && !StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCountry())) {
                    String countryStr = Config.getInstance().userDetail.getAddress().getCountry();
                    if ("中国".equals(countryStr) || "China".equals(countryStr)) {
                        String stateStr = Config.getInstance().userDetail.getAddress().getState();
                        // The state is checked for emptiness before contains is called on it, so a
                        // missing state falls through to createSamsung instead of throwing.
                        if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getState())
                                && (stateStr.contains("Macao")
                                || stateStr.contains("澳门")
                                || stateStr.contains("香港")
                                || stateStr.contains("Hongkong")
                                || stateStr.contains("台湾")
                                || stateStr.contains("Taiwan"))) {
                            createFitness();
                        } else {
                            createSamsung();
                        }
                    } else {
                        createFitness();
                    }
                } else if (Config.getInstance().userDetail.getProfile() != null
                        && !StrUtil.isEmpty(Config.getInstance().userDetail.getProfile().getPhoneCountry())) {
                    if ("86".equals(Config.getInstance().userDetail.getProfile().getPhoneCountry())) {
                        createSamsung();
                    } else {
                        createFitness();
                    }
                } else {
                    if ("CN".equals(DeviceTools.getCountry(mContext))) {
                        createSamsung();
                    } else {
                        createFitness();
                    }
                }
            }
        }
    }

    /**
     * Uses Fit only if Play services report SUCCESS; otherwise it falls back to createSamsung.
     * When the last signed-in account lacks step read access, it asks for it and continues in
     * onActivityResult. When access is already granted, it goes straight to subscribe.
     */
    public void createFitness() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        if (resultCode == ConnectionResult.SUCCESS) {

            FitnessOptions fitnessOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA, 0)
                    .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, 0)
                    .build();

            if (!GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(mContext),
                    fitnessOptions)) {
                // Passing the fragment routes the permission result to this fragment's
                // onActivityResult with request code 1.
                GoogleSignIn.requestPermissions(
                        this,
                        GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                        GoogleSignIn.getLastSignedInAccount(mContext),
                        fitnessOptions);
            } else {
                subscribe();
            }
        } else {
            createSamsung();
        }
    }

    /**
     * Starts Fit recording for steps and for calories. Only a successful calorie subscription
     * triggers the history read in accessGoogleFit. A failed step subscription switches to the
     * Samsung or local source, and a failed calorie subscription is only logged. The two callbacks
     * can finish in either order.
     */
    public void subscribe() {

        Fitness.getRecordingClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    LogUtil.e(LOG_TAG, "Successfully subscribed!");
                                } else {
                                    LogUtil.e(LOG_TAG, "There was a problem subscribing.");
                                    createSamsung();
                                }
                            }
                        });

        Fitness.getRecordingClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .subscribe(DataType.TYPE_CALORIES_EXPENDED)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    LogUtil.e(LOG_TAG, "Successfully subscribed!");
                                    // A step-subscription failure may already have called
                                    // createSamsung, so both source paths can end up posting
                                    // counts.
                                    accessGoogleFit();
                                } else {
                                    LogUtil.e(LOG_TAG, "There was a problem subscribing.");
                                }
                            }
                        });
    }

    /**
     * Reads one day of aggregated steps and calories from the Fit history, starting at the parent
     * calendar's time. Each field found bumps readIndex, so the upload waits until both values are
     * in. A failed read falls back to createSamsung.
     */
    private void accessGoogleFit() {

        // The cast assumes the parent is a HomeFragment. Its calendar time is the start of the
        // window, whatever hour it holds.
        long startTime = ((HomeFragment) getParentFragment()).calendar.getTimeInMillis();
        // The window is 1000 × 60 × 60 × 24 = 86,400,000 ms, so one bucket of one day is expected.
        long endTime = startTime + 1000 * 60 * 60 * 24;
        // Steps are aggregated from the derived estimated_steps stream of the Google Play services
        // package. ds2 is built but never passed to the request, which aggregates calories by data
        // type instead.
        DataSource ds = new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .build();

        DataSource ds2 = new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("calories")
                .build();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                // The data request can specify multiple data types to return, effectively
                // combining multiple data queries into one call.
                .aggregate(ds, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                // Analogous to a "Group By" in SQL, defines how data should be aggregated.
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        LogUtil.e(LOG_TAG, "onSuccess()");
                        // These layouts are revealed on a successful read even if no bucket holds
                        // data.
                        caloriesLayout.setVisibility(View.VISIBLE);
                        distanceLayout.setVisibility(View.VISIBLE);

                        List<Bucket> bucketList = dataReadResponse.getBuckets();
                        if (bucketList != null && bucketList.size() > 0) {
                            for (Bucket bucket : bucketList) {
                                List<DataSet> setList = bucket.getDataSets();
                                for (DataSet dataSet : setList) {
                                    if (!dataSet.isEmpty()) {
                                        List<DataPoint> pointList = dataSet.getDataPoints();
                                        if (pointList != null && pointList.size() > 0) {
                                            // Only the first data point of each non-empty data set
                                            // is read. For a daily aggregate, that point holds the
                                            // bucket's total.
                                            DataPoint point = pointList.get(0);
                                            List<Field> fieldList = point.getDataType().getFields();
                                            for (Field field : fieldList) {
                                                if (Field.FIELD_STEPS.getName().equals(field.getName())) {
                                                    currStep = point.getValue(Field.FIELD_STEPS).asInt();
                                                    readIndex++;
                                                    // For example, the steps data set arrives first:
                                                    // readIndex becomes 1 and nothing is posted. The
                                                    // calories data set follows: readIndex becomes 2 and
                                                    // postTracker runs with both values set.
                                                    postFitTracker();
                                                } else if (Field.FIELD_CALORIES.getName().equals(field.getName())) {
                                                    calories = point.getValue(Field.FIELD_CALORIES).asFloat();
                                                    readIndex++;
                                                    postFitTracker();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        LogUtil.e(LOG_TAG, "onFailure()");
                        createSamsung();
                    }
                });
    }

    /**
     * Reads today's Fit step total, using 0 for an empty data set. A failed read still bumps
     * readIndex but does not call postFitTracker, so it alone can never trigger an upload.
     */
    private void readStepData() {
        Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        currStep = dataSet.isEmpty() ? 0 : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                        readIndex++;
                        postFitTracker();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        readIndex++;
                        LogUtil.e(LOG_TAG, "There was a problem getting the step count.");
                    }
                });
    }

    /**
     * Reads today's Fit calorie total, using 0 for an empty data set. The failure path bumps
     * readIndex without posting and logs the same message as the step read.
     */
    private void readCalData() {
        Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readDailyTotal(DataType.TYPE_CALORIES_EXPENDED)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        calories = dataSet.isEmpty() ? 0 : dataSet.getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat();
                        readIndex++;
                        postFitTracker();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        readIndex++;
                        LogUtil.e(LOG_TAG, "There was a problem getting the step count.");
                    }
                });
    }

    public void getTodayStep() {
        DataSource ds = new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .build();
    }

    /**
     * Falls back to the local TodayStepService. The service is bound with BIND_AUTO_CREATE, so
     * binding starts it if needed. Once connected, the count is read and posted. conn is kept so
     * onDestroyView can unbind.
     */
    public void initData() {
        Config.getInstance().saveStep = true;
        Intent intent = new Intent(mContext, TodayStepService.class);
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    if (null != iSportStepInterface) {
                        // For today the live count is used. For another day the service returns a
                        // JSON list of TodayStep entries for dateStr, and the last entry's step
                        // number is taken as that day's total. An empty or null list leaves
                        // currStep unchanged.
                        if (isToday) {
                            currStep = iSportStepInterface.getCurrentTimeSportStep();
                        } else {
                            String stepArray = iSportStepInterface.getTodaySportStepArrayByDate(dateStr);
                            List<TodayStep> cardList = new Gson().fromJson(stepArray, new TypeToken<List<TodayStep>>() {
                            }.getType());
                            if (cardList != null && cardList.size() > 0) {
                                currStep = cardList.get(cardList.size() - 1).getStepNum();
                            }
                        }
                        // This runs even when no entries were found, so postTracker may see
                        // currStep equal to dateStep and fetch the stored record instead.
                        postTracker();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ISportStepInterface iSportStepInterface;
    private ServiceConnection conn;

    /**
     * Gate for the Fit path. It posts only once both the step and calorie reads have reported, as
     * counted by readIndex.
     */
    public void postFitTracker() {
        if (readIndex >= 2) {
            postTracker();
        }
    }

    public void postSamsungTracker() {
        postTracker();
    }

    /**
     * Uploads the current count, or fetches the stored record when the count has not changed.
     * Either way, the server's record is then shown through setData. With no network it only shows
     * a toast and leaves dateStep alone.
     */
    public void postTracker() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Only a count that differs from the last one posted is sent, so repeated callbacks
            // with the same value cause one request. An unchanged count (such as a day whose count
            // stays 0) reads the day's stored data instead.
            if (currStep != dateStep) {
                // This is recorded before the request is made. If the upload does not succeed, the
                // previous value is put back so that the same count can be sent again.
                final long lastPostedStep = dateStep;
                // Captured so that onError can tell whether its own upload is still the latest
                // one.
                final long postingStep = currStep;
                dateStep = currStep;
                final float distance;
                int duration = 0;
                // Distance is derived from the step count by the step library. An empty result, or
                // a count of 0 or less, gives 0. A non-numeric string would make Float.valueOf
                // throw.
                if (dateStep > 0) {
                    String distanceStr = SportStepJsonUtils.getDistanceByStep(dateStep);
                    if (StrUtil.isEmpty(distanceStr)) {
                        distance = 0;
                    } else {
                        distance = Float.valueOf(distanceStr);
                    }
                } else {
                    distance = 0;
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("floor", 0);
                    obj.put("distance", distance);
                    obj.put("day", dateStr);
                    // Calories are rounded to a whole number, so 152.6 is sent as 153. floor and
                    // duration are always 0 here, so the server supplies the duration shown later.
                    obj.put("calorie", Math.round(calories));
                    obj.put("duration", duration);
                    obj.put("step", dateStep);
                    obj.put("sourceType", "Android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback casts mContext to Activity for its progress dialog, so the fragment
                // must be hosted by an activity when this runs.
                OkGo.<HomeTracker>post("https://api.tracker.example/v2/healthData")
                        .tag(this)
                        .upJson(obj.toString())
                        .execute(new DialogCallback<HomeTracker>((Activity) mContext, HomeTracker.class) {
                            @Override
                            public void onSuccess(Response<HomeTracker> response) {
                                homeTracker = response.body();
                                if (homeTracker != null) {
                                    setData();
                                }
                            }

                            @Override
                            public void onError(Response<HomeTracker> response) {
                                super.onError(response);
                                // The value is restored only if no newer count was uploaded
                                // meanwhile. For example, dateStep 0, then 1200 is posted and
                                // fails with dateStep still 1200: it goes back to 0. If 1300 had
                                // been posted in between, dateStep stays 1300.
                                if (dateStep == postingStep) {
                                    dateStep = lastPostedStep;
                                }
                            }
                        });
            } else {
                getTracker();
            }
        }
    }

    /**
     * Fetches the record stored for dateStr and shows it. Failures are left to DialogCallback's
     * own handling, and the view keeps its previous values.
     */
    public void getTracker() {
        OkGo.<HomeTracker>get("https://api.tracker.example/v2/healthData")
                .tag(this)
                .params("day", dateStr)
                .execute(new DialogCallback<HomeTracker>((Activity) mContext, HomeTracker.class) {
                    @Override
                    public void onSuccess(Response<HomeTracker> response) {
                        homeTracker = response.body();
                        if (homeTracker != null) {
                            setData();
                        }
                    }
                });
    }

    @OnClick({R.id.gps_tracker_tv, R.id.share_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gps_tracker_tv:
                // Devices below KitKat only get a notice dialog instead of the GPS tracker screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.tracker_step_cancel);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    Intent step = new Intent(getContext(), TrackerStepActivity.class);
                    startActivityForResult(step, START_STEP_REQUEST_CODE);
                    mActivity.overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            case R.id.share_tv:

                // The drawing cache is built to snapshot the tracker area. createBitmap copies it,
                // so the image survives the cache being turned off and released on the next line.
                trackerLayout.setDrawingCacheEnabled(true);
                trackerLayout.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(trackerLayout.getDrawingCache());
                trackerLayout.setDrawingCacheEnabled(false);

                // The timestamp in the name keeps each shared snapshot distinct. The full saved
                // path is passed to ShareActivity as "logPath".
                String fileName = "tracker_" + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);

                Intent intent2 = new Intent(mContext, ShareActivity.class);
                intent2.putExtra("logPath", Config.getInstance().SD_PATH + fileName);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the views from homeTracker. It must only be called after homeTracker is set to a
     * non-null value. Server calories win when above 0; otherwise the locally read calories are
     * shown, rounded.
     */
    public void setData() {

        stepTv.setText(StrUtil.formatIntegerShow(homeTracker.getStep()));

        if (homeTracker.getCalorie() > 0) {
            caloriesTv.setText(StrUtil.formatIntegerShow(homeTracker.getCalorie()));
        } else {
            caloriesTv.setText(StrUtil.formatIntegerShow(Math.round(calories)));
        }

        // The duration is divided by 60 using integer division, so 125 becomes 2 and anything
        // under 60 shows 0. At 0 the unit label is hidden.
        int duration = homeTracker.getDuration() / 60;
        activeTimeTv.setText(String.valueOf(duration));
        if (duration > 0) {
            timeUnitTv.setVisibility(View.VISIBLE);
        } else {
            timeUnitTv.setVisibility(View.GONE);
        }

        setDistance();
    }

    /**
     * Re-renders the distance when the unit setting changes. The null check is needed because
     * setDistance dereferences homeTracker, which is unset until the first server reply.
     */
    @Subscribe
    public void onEventDistance(EventBusContract.DistanceUnitEvent event) {
        if (homeTracker != null) {
            setDistance();
        }
    }

    /**
     * The "unit" preference decides the display. "Mi" shows the server distance divided by 1.6 and
     * formatted, so 8.0 shows as 5. Any other value shows the raw number with the km label. The
     * unit label is hidden when the distance is 0 or less.
     */
    public void setDistance() {
        if ("Mi".equals(PreferenceUtils.getString(mContext, "unit"))) {
            // kilometres to miles
            distanceTv.setText(StrUtil.formatDecimalShow(homeTracker.getDistance() / 1.6));
            distanceUnitTv.setText(R.string.tracker_distance_unit_mi);
        } else {
            distanceTv.setText("" + homeTracker.getDistance());
            distanceUnitTv.setText(R.string.tracker_distance_unit_km);
        }

        if (homeTracker.getDistance() > 0) {
            distanceUnitTv.setVisibility(View.VISIBLE);
        } else {
            distanceUnitTv.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before getData, since dateStr and isToday are read by the step service lookup and
     * by both server requests.
     */
    public void setCalendar(Calendar calendar, boolean isToday) {
        this.dateStr = StrUtil.formatCalendarStr(calendar, "yyyy-MM-dd");
        this.isToday = isToday;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Fit permission result is handled. A grant starts subscribe, and a refusal or
        // cancel falls back to createSamsung.
        if (requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                subscribe();
            } else {
                createSamsung();
            }
        }
    }

    /**
     * On devices whose brand is exactly "samsung", it builds the health store and reader once and
     * then asks for the selected day's step count. Results arrive through mStepCountObserver.
     * Every other device uses the local step service via initData.
     */
    public void createSamsung() {
        if (DeviceTools.getDeviceBrand().equals("samsung")) {
            // The reader is created only once. Later calls reuse it and just request the count for
            // the current start time again.
            if (mReporter == null) {
                initSamsung();
            }
            // On the first call this request is made right after connectService is issued.
            // onConnected asks again once the connection is up and permission is confirmed.
            mCurrentStartTime = getCurrentStartTime();
            mReporter.requestDailyStepCount(mCurrentStartTime);
        } else {
            initData();
        }
    }

    /**
     * A failure in initialize is only printed, and the store is still created and connected. The
     * store must exist before StepCountReader is built, because the reader is given it.
     */
    public void initSamsung() {
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mStore = new HealthDataStore(mContext, mConnectionListener);
        mStore.connectService();
        mReporter = new StepCountReader(mStore, mStepCountObserver);
    }

    private StepCountReader mReporter;

    /**
     * Handles the Samsung store connection. On connect, it reads the count when permission is held
     * and otherwise asks for it. On failure, it shows a dialog. On disconnect, it reconnects
     * unless the host activity is finishing.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            LogUtil.d(LOG_TAG, "onConnected");
            if (isPermissionAcquired()) {
                distanceLayout.setVisibility(View.VISIBLE);
                mCurrentStartTime = getCurrentStartTime();
                mReporter.requestDailyStepCount(mCurrentStartTime);
            } else {
                requestPermission();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            LogUtil.d(LOG_TAG, "onConnectionFailed");
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            LogUtil.d(LOG_TAG, "onDisconnected");
            if (!((Activity) mContext).isFinishing()) {
                mStore.connectService();
            }
        }
    };

    private long mCurrentStartTime;

    /**
     * Receives Samsung step counts. Each change updates the step text at once, then stores the
     * count and runs postTracker, so the server's reply later replaces the text. Binned data is
     * ignored.
     */
    private final StepCountReader.StepCountObserver mStepCountObserver = new StepCountReader.StepCountObserver() {

        @Override
        public void onChanged(int count) {
            updateStepCountView(String.valueOf(count));
            currStep = count;
            postSamsungTracker();
        }

        @Override
        public void onBinningDataChanged(List<StepCountReader.StepBinningData> stepBinningDataList) {
        }
    };

    private HealthDataStore mStore;

    /**
     * Posts the text change to the UI thread, so callers on any thread can use it.
     */
    private void updateStepCountView(final String count) {
        HttpUtils.runOnUiThread(() -> stepTv.setText(count));
    }

    /**
     * Returns true only when no requested permission is reported as FALSE. Any exception,
     * including one from a store that is not connected, yields false.
     */
    private boolean isPermissionAcquired() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        boolean isPermist = false;
        try {
            // Check whether the permissions that this application needs are acquired
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(generatePermissionKeySet());

            if (!resultMap.values().contains(Boolean.FALSE)) {
                isPermist = true;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Permission request fails.");
        }
        return isPermist;
    }

    /**
     * Opens the Samsung permission screen for the step-count read key. The answer arrives in
     * mPermissionListener. An exception is only logged, and no further step read is started.
     */
    private void requestPermission() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // Show user permission UI for allowing user to change options
            pmsManager.requestPermissions(generatePermissionKeySet(), (Activity) mContext)
                    .setResultListener(mPermissionListener);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Permission setting fails.");
        }
    }

    /**
     * The set holds one key: read access to the step_count data type. Both the check and the
     * request use this set.
     */
    private Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        return pmsKeySet;
    }

    /**
     * Any denial clears the step text and explains why. A full grant reveals the distance row and
     * reads the count for the selected day.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    if (resultMap.values().contains(Boolean.FALSE)) {
                        updateStepCountView("");
                        showPermissionAlarmDialog();
                    } else {
                        distanceLayout.setVisibility(View.VISIBLE);
                        mCurrentStartTime = getCurrentStartTime();
                        mReporter.requestDailyStepCount(mCurrentStartTime);
                    }
                }
            };

    private void showPermissionAlarmDialog() {
        // The finishing check avoids showing a dialog on an activity that is going away. The same
        // check guards the connection-failure dialog.
        if (!((Activity) mContext).isFinishing()) {
            new android.app.AlertDialog.Builder(mContext)
                    .setTitle(R.string.notice)
                    .setMessage(R.string.msg_perm_acquired)
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        if (!((Activity) mContext).isFinishing()) {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(mContext);

            // A resolvable error picks its message by error code, with any other code showing a
            // general message. An unresolvable error gets one fixed message, and only OK is
            // offered.
            if (error.hasResolution()) {
                switch (error.getErrorCode()) {
                    case 2:
                        alert.setMessage(R.string.msg_req_install);
                        break;
                    case 4:
                        alert.setMessage(R.string.msg_req_upgrade);
                        break;
                    case 6:
                        alert.setMessage(R.string.msg_req_enable);
                        break;
                    case 9:
                        alert.setMessage(R.string.msg_req_agree);
                        break;
                    default:
                        alert.setMessage(R.string.msg_req_available);
                        break;
                }
            } else {
                alert.setMessage(R.string.msg_conn_not_available);
            }

            // OK lets the SDK try to resolve the error through the host activity. Cancel is added
            // only when a resolution exists.
            alert.setPositiveButton(R.string.ok, (dialog, id) -> {
                if (error.hasResolution()) {
                    error.resolve((Activity) mContext);
                }
            });

            if (error.hasResolution()) {
                alert.setNegativeButton(R.string.cancel, null);
            }

            alert.show();
        }
    }

    /**
     * Copies the year, month and day of the parent calendar into a UTC calendar and clears the
     * time. So a parent date of day D gives 00:00:00.000 UTC on D, not local midnight.
     */
    public long getCurrentStartTime() {
        // A fresh instance is used, so the parent's calendar is only read and never changed.
        Calendar mCurrentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mCurrentTime.set(Calendar.YEAR, (((HomeFragment) getParentFragment()).calendar.get(Calendar.YEAR)));
        mCurrentTime.set(Calendar.MONTH, (((HomeFragment) getParentFragment()).calendar.get(Calendar.MONTH)));
        mCurrentTime.set(Calendar.DAY_OF_MONTH, (((HomeFragment) getParentFragment()).calendar.get(Calendar.DAY_OF_MONTH)));
        //设为0点
        mCurrentTime.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentTime.set(Calendar.MINUTE, 0);
        mCurrentTime.set(Calendar.SECOND, 0);
        mCurrentTime.set(Calendar.MILLISECOND, 0);
        return mCurrentTime.getTimeInMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call made when the views were set up.
        EventBus.getDefault().unregister(this);

        // conn is set only when the local step service path ran, so fragments that used Fit or
        // Samsung skip the unbind.
        if (conn != null) {
            mContext.unbindService(conn);
        }
    }
}
