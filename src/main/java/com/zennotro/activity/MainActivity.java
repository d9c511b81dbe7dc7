/*
 * Hosts the app's five-tab main screen and starts the account and step-tracking work behind it.
 * Each tab is a fragment that onTabSelected creates lazily in one transaction, chosen by the
 * shared index field. Fragments are hidden rather than removed when another tab is picked, and
 * each is tagged so it can be found again after recreation. On start it either sends the account
 * requests (user detail, language, push device, time zone) or, when offline, waits on a
 * connectivity broadcast and refreshes tokens first. The user detail reply decides the step
 * source: Google Fit, the Samsung Health data store, or a local step-counting service, with
 * fallbacks between them. Push taps and EventBus events steer the Msg and Res tabs and the unread
 * dot.
 */
package com.zennotro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.PushDevice;
import com.zennotro.bean.UserDetail;
import com.zennotro.bean.UserInfo;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.main.HomeFragment;
import com.zennotro.fragment.main.MeFragment;
import com.zennotro.fragment.main.MsgFragment;
import com.zennotro.fragment.main.ResFragment;
import com.zennotro.fragment.main.SocialFragment;
import com.zennotro.receiver.redpoint.RedPointDao;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.ActivityCollector;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.I18NUtils;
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
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.umeng.message.PushAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick maps all five tab views to tab indexes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags used both when adding each tab fragment and when looking it up again after the activity
     * is recreated; changing one breaks that recovery.
     */
    private static final String TAG_HOME = "mHomeFragment";
    private static final String TAG_SOCIAL = "mSocialFragment";
    private static final String TAG_MSG = "mMsgFragment";
    private static final String TAG_RES = "mResFragment";
    private static final String TAG_ME = "mMeFragment";

    @BindView(R.id.main_container)
    FrameLayout mainContainer;
    @BindView(R.id.main_home_rb)
    TextView mainHomeRb;
    @BindView(R.id.main_socail_rb)
    TextView mainSocailRb;
    @BindView(R.id.main_msg_rb)
    TextView mainMsgRb;
    @BindView(R.id.main_res_rb)
    TextView mainResRb;
    @BindView(R.id.main_me_rb)
    TextView mainMeRb;
    /**
     * Unread dot over the Msg tab, shown or hidden by processRedPoint.
     */
    @BindView(R.id.main_msg_red_img)
    ImageView mMainMsgRedImg;
    /**
     * Current tab: 0 Home, 1 Social, 2 Msg, 3 Res, 4 Me fragment. Every path that switches tabs
     * sets it before calling onTabSelected, and onEvent reads it to skip dot updates while tab 2
     * is shown.
     */
    private int index = 0;
    public HomeFragment mHomeFragment;
    private SocialFragment mSocialFragment;
    private MsgFragment mMsgFragment;
    private ResFragment mResFragment;
    private MeFragment mMeFragment;
    public FragmentManager fm;
    /**
     * Rebuilt at the start of each onTabSelected call; hideFragments writes into this same
     * transaction, so it must not be called on its own.
     */
    private FragmentTransaction transaction;
    /**
     * Sub-page to open in the Msg or Res tab, taken from a push red point or the new intent; it
     * reaches those fragments through setAction only when they are first created.
     */
    private String action;
    /**
     * Entity id from a red point whose subModule is "1", passed to MsgFragment when it is created.
     */
    private String pushBoxId;
    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press always only toasts.
     */
    private long mLastBackPressTime;
    /**
     * Set only when initStepManager binds the step service; onDestroy unbinds only if it is
     * non-null.
     */
    private ServiceConnection conn;
    /**
     * Registered only after an offline start, and unregistered when the network is back.
     */
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Filled when the step service connects; mStepSum holds the count read at that moment.
     */
    private ISportStepInterface iSportStepInterface;
    private int mStepSum;
    /**
     * Created by initSamsung; both listeners and the permission helpers use this one instance, so
     * none of them may run before it is set.
     */
    private HealthDataStore mStore;

    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Listener for the health data store's connection status
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        // Once connected, asks for the step-count read permission only if the check fails; a check
        // that throws also counts as not acquired.
        @Override
        public void onConnected() {
            LogUtil.d("HomeTrackerFragment", "onConnected");
            if (!isPermissionAcquired()) {
                requestPermission();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            LogUtil.d("HomeTrackerFragment", "onConnectionFailed");
            // A failed connection is reported through a dialog that can offer the SDK's own
            // resolution.
            showConnectionFailureDialog(error);
        }

        @Override
        public void onDisconnected() {
            LogUtil.d("HomeTrackerFragment", "onDisconnected");
            // Reconnects after any disconnect unless the context's activity is finishing, so the
            // store keeps reconnecting for as long as the screen lives.
            if (!((Activity) mContext).isFinishing()) {
                mStore.connectService();
            }
        }
    };

    /**
     * Listener for the health permission request result
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        @Override
        public void onResult(HealthPermissionManager.PermissionResult result) {
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
            // A single denied key is enough for the warning; an empty result map shows nothing.
            if (resultMap.values().contains(Boolean.FALSE)) {
                showPermissionAlarmDialog();
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tab fragments, so they are
        // looked up by tag instead of being created and added a second time.
        if (savedInstanceState != null) {
            mHomeFragment = (HomeFragment) fm.findFragmentByTag(TAG_HOME);
            mSocialFragment = (SocialFragment) fm.findFragmentByTag(TAG_SOCIAL);
            mMsgFragment = (MsgFragment) fm.findFragmentByTag(TAG_MSG);
            mResFragment = (ResFragment) fm.findFragmentByTag(TAG_RES);
            mMeFragment = (MeFragment) fm.findFragmentByTag(TAG_ME);
        }
        // The permission request and the notification check run before the tabs are wired, so
        // their dialogs appear on first start.
        initPermission();
        checkNotify();
        mainHomeRb.setOnClickListener(this);
        mainSocailRb.setOnClickListener(this);
        mainMsgRb.setOnClickListener(this);
        mainResRb.setOnClickListener(this);
        mainMeRb.setOnClickListener(this);
        // index is still 0 here, so the first transaction shows the Home fragment.
        onTabSelected();
        // Online, the four account requests go out at once using the tokens and user id already
        // stored; offline, a connectivity receiver waits instead.
        if (DeviceTools.isConnected(mContext)) {
            getUserDetail();
            putLanguage();
            postUmeng();
            changeTimeZone();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // CONNECTIVITY_ACTION fires on any change, including ones that leave the
                    // device offline, so the state is checked again before acting.
                    if (DeviceTools.isConnected(mContext)) {
                        // Unregistered and nulled on the first connected broadcast, so the token
                        // refresh runs once and onDestroy does not unregister it a second time.
                        unregisterReceiver(mNetworkReceiver);
                        mNetworkReceiver = null;
                        // Goes through getUserInfo rather than getUserDetail, so tokens are
                        // refreshed first; its success handler then sends the same four requests.
                        getUserInfo();
                    }
                }
            };
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Sets the unread dot from the stored count at start.
        processRedPoint(null);
        // Registered after the views are bound, because onEvent touches the dot image; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        RedPointModel redPoint = getIntent().getParcelableExtra("redPoint");
        // A red point on the launching intent opens the Msg tab: subModule "1" gives Inbox with
        // its entity id, "2" Request, "3" System, and any other value Inbox, while "21" leaves the
        // default tab.
        if (redPoint != null && !"21".equals(redPoint.subModule)) {
            if ("1".equals(redPoint.subModule)) {
                action = "Inbox";
                pushBoxId = redPoint.entityId;
            } else if ("2".equals(redPoint.subModule)) {
                action = "Request";
            } else if ("3".equals(redPoint.subModule)) {
                action = "System";
            }else{
                action = "Inbox";
            }
            // index is still 0 here, so this switches to tab 2; onTabSelected creates MsgFragment
            // and passes it action and pushBoxId through its setters.
            if (index != 2) {
                index = 2;
                allUnselectedTab();
                onTabSelected();
                mainMsgRb.setSelected(true);
            } else if (mMsgFragment != null) {
                mMsgFragment.toAction(action);
            }
        }
    }

    private void initPermission() {
        // Asks for location, storage and camera permissions together through Acp; nothing in this
        // class waits on the outcome.
        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,//定位
                                Manifest.permission.ACCESS_COARSE_LOCATION,//定位
                                Manifest.permission.READ_EXTERNAL_STORAGE,//访问外部存储
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)//拍照
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    @Override
    public void initStepManager() {
        // Sets Config's saveStep flag before the service check, so it is set even when the service
        // is already running.
        Config.getInstance().saveStep = true;
        //判断服务是否开启
        if (!DeviceTools.isServiceRunning(mContext, TodayStepService.class.getName())) {
            //初始化计步模块
            TodayStepManager.init(getApplication());
            //bindService，开启计步
            Intent intent = new Intent(this, TodayStepService.class);
            // The service is both started and bound: starting keeps it running past this activity,
            // and binding gives the AIDL interface used to read steps.
            startService(intent);
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    //Activity和服务绑定成功的时候调用
                    iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                    try {
                        // Reads the current step count once on connect; on RemoteException
                        // mStepSum keeps its old value, 0 at first.
                        mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    //Activity和服务解绑的时候调用

                }
            };
            // Binding happens only when the service was not already running, so conn stays null
            // otherwise and onDestroy skips unbinding.
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    private void checkNotify() {
        // Uses the application context to read whether this app's notifications are enabled, and
        // prompts only when they are off.
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext.getApplicationContext());
        boolean isOpened = manager.areNotificationsEnabled();
        if (!isOpened) {
            showNotifyDialog();
        }
    }

    public void showNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.notify_permission_msg);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK opens the system app-details settings for this package, where notifications
                // can be switched on; Cancel just closes the dialog.
                Intent notify = new Intent();
                notify.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package", mContext.getApplicationContext().getPackageName(), null);
                notify.setData(uri);
                startActivity(notify);
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked tab view to its index; an unknown id leaves index unchanged, and
        // onTabSelected then just re-shows the current tab.
        switch (v.getId()) {
            case R.id.main_home_rb:
                index = 0;
                break;
            case R.id.main_socail_rb:
                index = 1;
                break;
            case R.id.main_msg_rb:
                index = 2;
                break;
            case R.id.main_res_rb:
                index = 3;
                break;
            case R.id.main_me_rb:
                index = 4;
                break;
        }
        onTabSelected();
    }

    public void onTabSelected() {
        // One transaction per switch: every existing tab fragment is hidden, then the chosen one
        // is added if it was never made or shown otherwise. Hiding instead of removing keeps each
        // fragment's state between switches.
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                mainHomeRb.setSelected(true);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // Added with its tag so initAllMembersView can find it after recreation.
                    transaction.add(R.id.main_container, mHomeFragment, TAG_HOME);
                } else {
                    transaction.show(mHomeFragment);
                    // Showing an existing Home fragment again also refreshes its tracker; a newly
                    // created one does not get this call.
                    mHomeFragment.refreshTracker();
                }
                break;
            case 1:
                mainSocailRb.setSelected(true);
                if (mSocialFragment == null) {
                    mSocialFragment = new SocialFragment();
                    transaction.add(R.id.main_container, mSocialFragment, TAG_SOCIAL);
                } else {
                    transaction.show(mSocialFragment);
                }
                break;
            case 2:
                mainMsgRb.setSelected(true);
                if (mMsgFragment == null) {
                    mMsgFragment = new MsgFragment();
                    // action and pushBoxId reach MsgFragment only here, at creation; once it
                    // exists, callers use toAction instead.
                    mMsgFragment.setAction(action);
                    mMsgFragment.setPushBoxId(pushBoxId);
                    transaction.add(R.id.main_container, mMsgFragment, TAG_MSG);
                } else {
                    transaction.show(mMsgFragment);
                }
                break;
            case 3:
                mainResRb.setSelected(true);
                if (mResFragment == null) {
                    mResFragment = new ResFragment();
                    mResFragment.setAction(action);
                    transaction.add(R.id.main_container, mResFragment, TAG_RES);
                } else {
                    transaction.show(mResFragment);
                }
                break;
            case 4:
                mainMeRb.setSelected(true);
                if (mMeFragment == null) {
                    mMeFragment = new MeFragment();
                    transaction.add(R.id.main_container, mMeFragment, TAG_ME);
                } else {
                    transaction.show(mMeFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a switch happen after state is saved, such as from the
        // network callback in getUserInfo, at the cost of that change not being in the saved
        // state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Writes into the transaction opened by onTabSelected, so it must run only after
     * beginTransaction; it also clears every tab's selected state so that exactly one is set
     * afterwards.
     */
    private void hideFragments() {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mSocialFragment != null) {
            transaction.hide(mSocialFragment);
        }
        if (mMsgFragment != null) {
            transaction.hide(mMsgFragment);
        }
        if (mResFragment != null) {
            transaction.hide(mResFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
        allUnselectedTab();
    }

    private void allUnselectedTab() {
        mainHomeRb.setSelected(false);
        mainSocailRb.setSelected(false);
        mainMsgRb.setSelected(false);
        mainResRb.setSelected(false);
        mainMeRb.setSelected(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The plain "action" extra is read first; a red point, if present, overrides it.
        action = intent.getStringExtra("action");
        // A push tap (WelcomeActivity) names its tab by subModule, mapped as in initAllMembersView.
        RedPointModel redPoint = intent.getParcelableExtra("redPoint");
        if (redPoint != null && !"21".equals(redPoint.subModule)) {
            action = "2".equals(redPoint.subModule) ? "Request" : "3".equals(redPoint.subModule) ? "System" : "Inbox";
            // Only subModule "1" replaces pushBoxId; other values keep the previous one.
            if ("1".equals(redPoint.subModule)) pushBoxId = redPoint.entityId;
        }
        // AddActivity switches to Home first, so mHomeFragment exists before addActivity is called
        // on it.
        if ("AddActivity".equals(action)) {
            allUnselectedTab();
            mainHomeRb.setSelected(true);
            index = 0;
            onTabSelected();
            mHomeFragment.addActivity();
        } else if ("Inbox".equals(action) || "Request".equals(action) || "System".equals(action)) {
            // An existing Msg fragment is sent to the sub-page before the tab switch; a new one
            // gets action through onTabSelected instead.
            if (mMsgFragment != null) {
                mMsgFragment.toAction(action);
            }
            if (index != 2) {
                index = 2;
                allUnselectedTab();
                onTabSelected();
                mainMsgRb.setSelected(true);
            }
        } else if ("Public".equals(action) || "Enterprise".equals(action)) {
            if (mResFragment != null) {
                mResFragment.toAction(action);
            }
            if (index != 3) {
                index = 3;
                allUnselectedTab();
                onTabSelected();
                mainResRb.setSelected(true);
            }
        }
    }

    public void getUserInfo() {
        // Refreshes the session with the stored refresh token; like every request in this class it
        // is tagged with this activity.
        OkGo.<UserInfo>get("https://api.app.example/v2/members/token")
                .tag(this)
                .params("refreshToken",
                        PreferenceUtils.getString(mContext, "refreshToken"))
                .execute(new DialogCallback<UserInfo>(this, UserInfo.class) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // userId must be saved before getUserDetail runs, because that request
                        // builds its path from the stored id; the new access token is saved in the
                        // same step.
                        Config.getInstance().userInfo = response.body();
                        //保存refreshToken
                        PreferenceUtils.setString(mContext, "refreshToken",
                                Config.getInstance().userInfo.getRefreshToken());
                        //保存id
                        PreferenceUtils.setString(mContext, "userId",
                                Config.getInstance().userInfo.getId());
                        PreferenceUtils.setString(mContext, "accessToken",
                                Config.getInstance().userInfo.getAccessToken());
                        //获取用户信息
                        getUserDetail();
                        putLanguage();
                        postUmeng();
                        changeTimeZone();
                        // Re-runs the tab transaction for the current index once the new session
                        // data is in place.
                        onTabSelected();
                    }
                });
    }

    public void putLanguage() {
        // Sends the device language-country string; the reply is not used.
        OkGo.<UserDetail>put("https://api.app.example/v2/members/language")
                .tag(this)
                .params("language", DeviceTools.getLanguageCountry(mContext))
                .execute(new JsonCallback<UserDetail>(this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                    }
                });
    }


    public void getUserDetail() {
        // The path is built from the stored userId, so this must follow a save of that id.
        OkGo.<UserDetail>get("https://api.app.example/v2/members/"
                + PreferenceUtils.getString(mContext, "userId"))
                .tag(this)
                .execute(new JsonCallback<UserDetail>(this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Stores the detail in Config, then calls setOgranIv on each of the first
                        // four tab fragments that exist; MeFragment gets setData only once its
                        // view exists.
                        Config.getInstance().userDetail = response.body();
                        if (mHomeFragment != null) {
                            mHomeFragment.setOgranIv();
                        }
                        if (mSocialFragment != null) {
                            mSocialFragment.setOgranIv();
                        }
                        if (mMsgFragment != null) {
                            mMsgFragment.setOgranIv();
                        }
                        if (mResFragment != null) {
                            mResFragment.setOgranIv();
                        }
                        if (mMeFragment != null && mMeFragment.getView() != null) {
                            mMeFragment.setData();
                        }
                        // The step source is chosen only after the user detail is known.
                        initTrackerData();
                    }
                });
    }

    public void initTrackerData() {
        // Picks the step source by address country first, then phone country code, then device
        // country. For example, country "China" with state "Hongkong" gives Google Fit, "China"
        // with "Guangdong" gives the Samsung path, no address country with phone code "86" gives
        // Samsung, and code "1" gives Google Fit; nothing happens while userDetail is null.
        if (Config.getInstance().userDetail != null) {
            if (Config.getInstance().userDetail.getAddress() != null
                    && !StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCountry())) {
                String countryStr = Config.getInstance().userDetail.getAddress().getCountry();
                if ("中国".equals(countryStr) || "China".equals(countryStr)) {
                    String stateStr = Config.getInstance().userDetail.getAddress().getState();
                    // States are matched by substring in two languages; an empty state falls to
                    // createSamsung.
                    if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getState())
                            && (stateStr.contains("Macao") || stateStr.contains("澳门")
                            || stateStr.contains("香港") || stateStr.contains("Hongkong")
                            || stateStr.contains("台湾") || stateStr.contains("Taiwan"))) {//港澳台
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
                // Last resort when neither address country nor phone country is set: device
                // country "CN" takes the Samsung path and any other value Google Fit.
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    createSamsung();
                } else {
                    createFitness();
                }
            }
        }
    }

    public void createFitness() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        // Without usable Google Play services it falls back to createSamsung.
        if (resultCode == ConnectionResult.SUCCESS) {
            FitnessOptions fitnessOptions =
                    FitnessOptions.builder()
                            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                            .build();
            // Asks for read access to step deltas and their aggregate only when the last signed-in
            // account lacks it; the answer comes back in onActivityResult under
            // GOOGLE_FIT_PERMISSIONS_REQUEST_CODE. When access is already held, nothing else is
            // started here.
            if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)){
                GoogleSignIn.requestPermissions(this,
                        GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                        GoogleSignIn.getLastSignedInAccount(mContext),
                        fitnessOptions);
            }
        } else {
            //不支持
            createSamsung();
        }
    }

    public void createSamsung() {
        String mDeviceBrand = DeviceTools.getDeviceBrand();
        // The brand is compared exactly and case-sensitively: "samsung" uses the health data
        // store, and any other brand uses the local step service.
        if (mDeviceBrand.equals("samsung")) {
            //三星数据中心
            initSamsung();
        } else {
            initStepManager();
        }
    }

    public void initSamsung() {
        HealthDataService healthDataService = new HealthDataService();
        try {
            // An initialization failure is only printed; the store is still created and connected
            // below.
            healthDataService.initialize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * Create a HealthDataStore instance and set its listener
         */
        mStore = new HealthDataStore(mContext, mConnectionListener);

        /**
         * Request the connection to the health data store
         */
        mStore.connectService();
    }

    /**
     * Verify that all the permissions are acquired
     */
    private boolean isPermissionAcquired() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // Check whether the permissions that this application needs are acquired
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(generatePermissionKeySet());

            // True only when no requested key maps to false; an exception counts as not acquired,
            // so onConnected then asks for permission.
            return !resultMap.values().contains(Boolean.FALSE);
        } catch (Exception e) {
            LogUtil.e("HomeTrackerFragment", "Permission request fails.");
        }
        return false;
    }

    /**
     * Calls the permission request
     */
    private void requestPermission() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {

            // Show user permission UI to allow the permissions
            pmsManager.requestPermissions(generatePermissionKeySet(), this)
                    .setResultListener(mPermissionListener);
        } catch (Exception e) {
            LogUtil.e("HomeTrackerFragment", "Permission setting fails.");
        }
    }

    /**
     * Make a set of the permissions needed
     */
    private Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
        // The only permission requested: read access to step count.
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        return pmsKeySet;
    }

    /**
     * Display an alert dialog showing that necessary permissions are not acquired
     */
    private void showPermissionAlarmDialog() {
        // Skips the dialog once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(mContext)
                .setTitle(R.string.notice)
                .setMessage(R.string.msg_perm_acquired)
                .setPositiveButton(R.string.ok, null).show();
    }

    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(mContext);

        // Resolvable errors get a message for their cause, and OK hands the error to the SDK's
        // resolve on the activity; unresolvable errors get a generic message, and OK only
        // dismisses it.
        if (error.hasResolution()) {
            switch (error.getErrorCode()) {
                case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                    alert.setMessage(R.string.msg_req_install);
                    break;
                case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                    alert.setMessage(R.string.msg_req_upgrade);
                    break;
                case HealthConnectionErrorResult.PLATFORM_DISABLED:
                    alert.setMessage(R.string.msg_req_enable);
                    break;
                case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
                    alert.setMessage(R.string.msg_req_agree);
                    break;
                default:
                    alert.setMessage(R.string.msg_req_available);
                    break;
            }
        } else {
            alert.setMessage(R.string.msg_conn_not_available);
        }

        alert.setPositiveButton(R.string.ok, (dialog, id) -> {
            if (error.hasResolution()) {
                error.resolve((Activity) mContext);
            }
        });

        // Cancel is offered only when there is something to resolve.
        if (error.hasResolution()) {
            alert.setNegativeButton(R.string.cancel, null);
        }

        alert.show();
    }

    public void postUmeng() {
        // Registers this device for push with its model, brand, fixed PROD and UMENG provider
        // values, the Umeng registration id and a pseudo-unique id.
        String uniqueId = DeviceTools.getUniquePsuedoID();
        String deviceToken = PushAgent.getInstance(this).getRegistrationId();
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", DeviceTools.getSystemModel());
            object.put("label", DeviceTools.getDeviceBrand());
            object.put("pushServiceEnv", "PROD");
            object.put("pushServiceProvider", "UMENG");
            object.put("pushToken", deviceToken);
            object.put("udId", uniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<PushDevice>post("https://api.app.example/v2/devices/register")
                .tag(this)
                .upJson(object.toString())
                .execute(new JsonCallback<PushDevice>(this, PushDevice.class) {
                    @Override
                    public void onSuccess(Response<PushDevice> response) {

                    }
                });
    }

    public void changeTimeZone() {
        // Sends the current time zone id; called at start and again on each TimeZoneEvent.
        OkGo.<UserDetail>put("https://api.app.example/v2/members/timeZoneId")
                .tag(this)
                .params("timeZoneId", I18NUtils.getCurrentTimeZoneId())
                .execute(new JsonCallback<UserDetail>(mContext, new TypeToken<UserDetail>() {
                }.getType()) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home's tracker is refreshed each time the activity returns to the foreground, once the
        // fragment exists.
        if (mHomeFragment != null) {
            mHomeFragment.refreshTracker();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointModel redPoint) {
        LogUtil.i("RedPointModel", "MainActivity");
        // Delivered on the main thread because it changes the dot view; while the Msg tab (index
        // 2) is shown, the dot is left as it is.
        if (index != 2) {
            processRedPoint(redPoint);
        }
    }

    public void processRedPoint(RedPointModel redPoint) {
        // Dot visibility follows only the stored main-tab count: 0 hides it and any other value
        // shows it.
        if (RedPointDao.getInstance().getMainTabNotificationRed() == 0) {
            mMainMsgRedImg.setVisibility(View.GONE);
        } else {
            mMainMsgRedImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        long backPressTime = System.currentTimeMillis();
        // Example: a press at 10000 ms toasts and stores 10000; one at 11500 is 1500 ms later, not
        // over 2000, so the activity closes normally; one at 12500 would toast again and restart
        // the window.
        if (backPressTime - mLastBackPressTime > 2000) {//2秒内按下两次才会退出
            MyToast.showToast(this, getString(R.string.toast_exit));
            mLastBackPressTime = backPressTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses EventBus's default posting thread, so it runs on whichever thread posted the event; it
     * resends the time zone and refreshes Home's plan.
     */
    @Subscribe
    public void onEventTimeZone(EventBusContract.TimeZoneEvent event) {
        changeTimeZone();
        if (mHomeFragment != null) {
            mHomeFragment.planRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what setup registered: EventBus, the step service binding if one was made, and
        // the network receiver if the network never came back.
        EventBus.getDefault().unregister(this);
        ActivityCollector.removeAllActivity();
        if (conn != null) {
            unbindService(conn);
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google Fit permission request that ends without RESULT_OK falls back to the Samsung or
        // local step path.
        if (requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                createSamsung();
            }
        }
    }
}
