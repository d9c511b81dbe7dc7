/*
 * Shows the signed-in member's profile from the user detail held in Config, and lets the member
 * edit it. Tapping a row opens an editor screen with startActivityForResult, and any RESULT_OK
 * reply redraws the fields through setData. Birthday is picked in a bottom wheel-date popup, shown
 * at once, and sent to the server in seconds. A new avatar comes from the camera or album popup,
 * goes through ClipImageActivity, and arrives as a Bitmap on EventBus; it is then uploaded, and
 * the returned image id is set as the avatar. Each server reply replaces Config's user detail and
 * sets RESULT_OK for whoever opened this screen.
 */
package com.zennotro.activity.me;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.login.ClipImageActivity;
import com.zennotro.activity.login.ForgotActivity;
import com.zennotro.activity.login.SignUpLocationActivity;
import com.zennotro.activity.login.SignUpPersonalActivity;
import com.zennotro.activity.login.SignUpProfileActivity;
import com.zennotro.activity.login.SignUpSubscriptionActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.RoundImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileActivity extends BaseActivity implements PopupWindow.OnDismissListener{
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.head_iv)
    RoundImageView headIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.first_layout)
    LinearLayout firstLayout;
    @BindView(R.id.last_layout)
    LinearLayout lastLayout;
    @BindView(R.id.mobile_layout)
    LinearLayout mobileLayout;
    @BindView(R.id.email_layout)
    LinearLayout emailLayout;
    @BindView(R.id.birth_layout)
    LinearLayout birthLayout;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.health_layout)
    LinearLayout healthLayout;
    @BindView(R.id.subscription_layout)
    LinearLayout subscriptionLayout;
    @BindView(R.id.profile_layout)
    LinearLayout profileLayout;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.birth_tv)
    TextView birthTv;
    @BindView(R.id.first_tv)
    TextView firstTv;
    @BindView(R.id.last_tv)
    TextView lastTv;
    @BindView(R.id.mobile_tv)
    TextView mobileTv;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.health_tv)
    TextView healthTv;
    @BindView(R.id.subscription_tv)
    TextView subscriptionTv;
    /**
     * Both popups are built once in initAllMembersView and shown at the bottom of profileLayout.
     * This activity is their shared dismiss listener.
     */
    private PopupWindow birthPop, popPhoto;
    private WheelDatePicker datePicker;
    private TextView wCancelTv;
    private TextView wOkTv;
    /**
     * Holds milliseconds from the picker, while the server stores seconds. putBirthDay divides by
     * 1000, so 946684800000 ms is sent as 946684800.
     */
    private long birthDay;
    /**
     * The last bitmap received from EventBus. uploadImg saves it to disk, the upload success
     * handler shows it in headIv, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * setData overwrites this default with a pattern chosen by country. The OK handler reuses it,
     * so a newly picked date shows in the same pattern as the loaded one.
     */
    private String formatStr = "yyyy-MM-dd";
    /**
     * These codes only tell the editors apart when they are launched. onActivityResult treats them
     * all alike and refreshes on any RESULT_OK that is not the camera or album code.
     */
    private static final int REQUEST_PROFILE = 1, REQUEST_SPORT = 2,
            REQUEST_HEALTH = 3, REQUEST_EMAIL = 4, REQUEST_LOCATION = 5;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_profile;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_profile_title);
        // Must be paired with the unregister in onDestroy. Without this registration,
        // onEventAction never receives the cropped bitmap.
        EventBus.getDefault().register(this);
        // Must run before initbirthData, because datePicker is looked up inside the popup view
        // inflated here.
        initBirthPop();
        initbirthData();
        initPhotoPop();
        // Reads Config.getInstance().userDetail without a null check, so that object is expected
        // to be set before this screen opens.
        setData();
    }

    private void initBirthPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_profile_date, null);
        wCancelTv = view.findViewById(R.id.cancel_tv);
        wOkTv = view.findViewById(R.id.ok_tv);
        datePicker = view.findViewById(R.id.date_picker);

        wCancelTv.setOnClickListener(mOnClickListener);
        wOkTv.setOnClickListener(mOnClickListener);

        // The popup spans the full width and wraps its height. Being focusable and
        // outside-touchable with a transparent background lets an outside tap or the back key
        // close it, which fires onDismiss.
        birthPop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        birthPop.setAnimationStyle(R.style.window_anim_style);
        birthPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        birthPop.setFocusable(true);
        birthPop.setOutsideTouchable(true);
        birthPop.setOnDismissListener(this);
    }

    public void initPhotoPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_photo, null);
        TextView cameraTv, albumTv, cancelTv;
        cameraTv = view.findViewById(R.id.camera_tv);
        albumTv = view.findViewById(R.id.album_tv);
        cancelTv = view.findViewById(R.id.cancel_tv);

        cameraTv.setOnClickListener(mOnClickListener);
        albumTv.setOnClickListener(mOnClickListener);
        cancelTv.setOnClickListener(mOnClickListener);

        popPhoto = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popPhoto.setAnimationStyle(R.style.window_anim_style);
        popPhoto.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setOnDismissListener(this);
    }

    /**
     * 出生日期自定义日期选择控件
     */
    private void initbirthData() {
        // Sets up the date wheel from the stored birthday.
        datePicker.invalidate();
        datePicker.setVisibleItemCount(5);
        datePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        datePicker.setItemTextSize(DensityUtil.sp2px(mContext, 20));
        // The stored birthday is in seconds, and multiplying by 1000L keeps the product in long
        // arithmetic. Calendar.MONTH is zero-based, so a January birthday gives 0 and the picker
        // receives 1.
        if (Config.getInstance().userDetail != null && Config.getInstance().userDetail.getBirthday() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Config.getInstance().userDetail.getBirthday() * 1000L);
            datePicker.setSelectedYear(calendar.get(Calendar.YEAR));
            datePicker.setSelectedMonth(calendar.get(Calendar.MONTH) + 1);
            datePicker.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void setData() {
        if (Config.getInstance().userDetail.getAvatar() != null) {
            Glide.with(mContext).load(Config.getInstance().userDetail.getAvatar().getThumbnailUrl()).into(headIv);
        }
        nameTv.setText(Config.getInstance().userDetail.getName());
        if (Config.getInstance().userDetail.getProfile() != null) {
            firstTv.setText(Config.getInstance().userDetail.getProfile().getFirstName());
            lastTv.setText(Config.getInstance().userDetail.getProfile().getLastName());
            mobileTv.setText(Config.getInstance().userDetail.getProfile().getPhoneNo());
        }
        emailTv.setText(Config.getInstance().userDetail.getEmail());
        // Only a device country of "CN" gets year-first order; every other country gets
        // month-first. For example, the 31st of January 2000 shows as "2000-01-31" or
        // "01-31-2000".
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd";
        } else {
            formatStr = "MM-dd-yyyy";
        }
        // A zero or negative birthday leaves birthTv unchanged.
        if (Config.getInstance().userDetail.getBirthday() > 0) {
            birthTv.setText(StrUtil.formatLongToDate(formatStr, Config.getInstance().userDetail.getBirthday() * 1000L));
        }
        if (Config.getInstance().userDetail.getAddress() != null) {
            // Picks the first non-empty pair: city and state, then city and country, then state
            // and country. Failing those it shows the country alone, else the unknown string. With
            // city "Austin", empty state and country "US", the label shows "Austin, US". A null
            // address leaves locationTv untouched.
            if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCity()) && !StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getState())) {
                locationTv.setText(Config.getInstance().userDetail.getAddress().getCity() + ", " + Config.getInstance().userDetail.getAddress().getState());
            } else if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCity()) && !StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCountry())) {
                locationTv.setText(Config.getInstance().userDetail.getAddress().getCity() + ", " + Config.getInstance().userDetail.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getState()) && !StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCountry())) {
                locationTv.setText(Config.getInstance().userDetail.getAddress().getState() + ", " + Config.getInstance().userDetail.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(Config.getInstance().userDetail.getAddress().getCountry())) {
                locationTv.setText(Config.getInstance().userDetail.getAddress().getCountry());
            } else {
                locationTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        }
    }

    /**
     * Butter Knife routes taps on these bound views here. The first-name, last-name and mobile
     * rows all open the same editor with the same request code.
     */
    @OnClick({R.id.left_iv, R.id.first_layout, R.id.last_layout, R.id.mobile_layout, R.id.email_layout, R.id.birth_layout, R.id.location_layout, R.id.health_layout, R.id.subscription_layout, R.id.head_iv})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.first_layout:
            case R.id.last_layout:
            case R.id.mobile_layout:
                intent = new Intent(mContext, SignUpProfileActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_PROFILE);
                break;
            case R.id.birth_layout:
                // The window is dimmed to half alpha while a popup shows, and onDismiss restores
                // full alpha.
                birthPop.showAtLocation(profileLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.location_layout:
                intent = new Intent(mContext, SignUpLocationActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.health_layout:
                intent = new Intent(mContext, SignUpPersonalActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_HEALTH);
                break;
            case R.id.subscription_layout:
                intent = new Intent(mContext, SignUpSubscriptionActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_SPORT);
                break;
            case R.id.email_layout:
                intent = new Intent(mContext, ForgotActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_EMAIL);
                break;
            case R.id.head_iv:
                popPhoto.showAtLocation(profileLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
        }
    }

    /**
     * Shared by both popups' buttons. After any branch both popups are dismissed, so the listener
     * need not know which popup was tapped.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_tv:
                    // Acp asks for storage and camera runtime permissions and launches the camera
                    // only on grant. onDenied is empty, so a refusal just closes the popup.
                    Acp.getInstance(MyProfileActivity.this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            String path = Config.getInstance().SD_PATH;
                            String fileName = "camera.jpg";
                            // The camera writes to a fixed camera.jpg under SD_PATH, and
                            // onActivityResult rebuilds that same path. The name and folder here
                            // and there must match, and each capture overwrites the previous one.
                            File file = FileUtil.getExpectFile(fileName, path);
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(cameraIntent, TACK_CAMERA);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });
                    break;
                case R.id.album_tv:
                    Acp.getInstance(MyProfileActivity.this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            // Lets the member pick from external image storage. The chosen content
                            // Uri comes back in data.getData().
                            Intent albumIntent = new Intent(
                                    Intent.ACTION_PICK);
                            albumIntent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(albumIntent, TACK_ALBUM);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });
                    break;
                case R.id.ok_tv:
                    // The label is updated from the picker before the request is made. The server
                    // reply then replaces Config's user detail.
                    Date date = datePicker.getCurrentDate();
                    birthDay = date.getTime();
                    birthTv.setText(StrUtil.formatLongToDate(formatStr, birthDay));
                    putBirthDay();
                    break;
            }
            popPhoto.dismiss();
            birthPop.dismiss();
        }
    };

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(this, 1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TACK_CAMERA && resultCode == RESULT_OK) {
            // Cropping starts only if the captured file exists. ClipImageActivity is started
            // without a request code; the cropped image is expected back through onEventAction
            // instead.
            File camerFile = new File(Config.getInstance().SD_PATH + "camera.jpg");
            if (camerFile != null && camerFile.exists()) {
                Intent intent = new Intent(this, ClipImageActivity.class);
                intent.putExtra("imgPath", camerFile.getAbsolutePath());
                startActivity(intent);
            }
        } else if (requestCode == TACK_ALBUM && resultCode == RESULT_OK) {
            String localPath = null;
            try {
                ContentResolver cr = getContentResolver();
                // Asks the MediaStore for the DATA column, the file path behind the picked Uri,
                // and hands that path to the cropper. The cursor is closed in finally, and any
                // exception is swallowed, leaving the screen unchanged.
                Cursor cursor = cr.query(data.getData(), new String[]{MediaStore.Images.Media.DATA},
                        null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        localPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Intent intent = new Intent(this, ClipImageActivity.class);
                        intent.putExtra("imgPath", localPath);
                        startActivity(intent);
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
        } else {
            // Any other request returning RESULT_OK redraws every field from Config's user detail.
            if (resultCode == RESULT_OK) {
                setData();
            }
        }
    }

    /**
     * Runs on the main thread because it touches views and starts a request with a dialog. A null
     * bitmap is ignored, and when offline only a toast is shown, with nothing saved or sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            if (DeviceTools.isConnected(mContext)) {
                uploadImg();
            } else {
                MyToast.showToast(mContext, R.string.network_not_connection);
            }
        }
    }

    private void uploadImg() {
        // A timestamp name gives each upload its own file, so files in SD_PATH are not
        // overwritten.
        String fileName = System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
        File file2 = new File(Config.getInstance().SD_PATH + fileName);
        // Multipart POST with the saved file and its name. The TypeToken lets the callback parse
        // the reply as a list of Avatar.
        OkGo.<List<UserDetail.Avatar>>post("https://api.fitness.example/v2/images").tag(mContext)
                .params("file", file2)
                .params("filename", fileName)
                .execute(new DialogCallback<List<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(Response<List<UserDetail.Avatar>> response) {
                        // Only the first returned avatar is used. It is stored locally, the bitmap
                        // is shown at once, and its id is then linked to the member by putHead.
                        Config.getInstance().userDetail.setAvatar(response.body().get(0));
                        headIv.setImageBitmap(bitmap);
                        putHead(response.body().get(0).getId());
                    }
                });
    }

    private void putHead(String id) {
        // The JSON body is built by string concatenation around the avatar id.
        OkGo.<UserDetail>put("https://api.fitness.example/v2/members/avatar").tag(mContext)
                .upJson("{\"id\":\"" + id + "\"}")
                .execute(new DialogCallback<UserDetail>(MyProfileActivity.this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replaces the whole cached user detail. RESULT_OK tells the screen that
                        // opened this one that the profile changed.
                        Config.getInstance().userDetail = response.body();
                        setResult(RESULT_OK);
                    }

                });
    }

    private void putBirthDay() {
        OkGo.<UserDetail>put("https://api.fitness.example/v2/members/birthday").tag(mContext)
                .upJson("{\"birthDay\":" + (birthDay / 1000) + "}")
                .execute(new DialogCallback<UserDetail>(MyProfileActivity.this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        Config.getInstance().userDetail = response.body();
                        setResult(RESULT_OK);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus after super.onDestroy and frees the held bitmap's pixels.
        // After this, the bitmap must not be drawn again.
        EventBus.getDefault().unregister(this);
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }

    /**
     * Passed to startActivityForResult for the camera and the album. They differ from the editor
     * codes 1 to 5, so onActivityResult can tell the results apart.
     */
    private static final int TACK_CAMERA = 11, TACK_ALBUM = 12, CROP_IMG_FINISH = 13;
}
