/*
 * Collects the member's country, state, city and postal code and sends them as one address JSON
 * object in a PUT request. The "type" extra picks the mode: 0 is the sign-up step, which asks for
 * location permissions, runs a one-shot AMap fix that fills the fields and shows the next button;
 * 1 is editing, which shows a save button and pre-fills from the cached user detail in Config. The
 * country row opens SignUpStateActivity for a result that also sets the state. On success the
 * response replaces the cached user detail, and the screen either moves on to the photo step or
 * returns RESULT_OK.
 */
package com.zennotro.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.GeoLanguage;
import com.amap.api.location.AMapLocationListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.IsGpsWork;
import com.zennotro.utils.LogUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpLocationActivity extends BaseActivity {


    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.country_tv)
    TextView countryTv;
    @BindView(R.id.state_et)
    EditTextWithDel stateEt;
    @BindView(R.id.city_et)
    EditTextWithDel cityEt;
    @BindView(R.id.zip_code_et)
    EditTextWithDel zipCodeEt;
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
    @BindView(R.id.country_layout)
    LinearLayout countryLayout;
    @BindView(R.id.state_layout)
    LinearLayout stateLayout;
    @BindView(R.id.city_layout)
    LinearLayout cityLayout;
    @BindView(R.id.zip_code_layout)
    LinearLayout zipCodeLayout;

    /**
     * Request code for the country picker; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_COUNTRY = 2;
    /**
     * 0 for sign-up, 1 for edit. In initAllMembersView any other value takes neither branch, while
     * submit treats every non-zero value like edit.
     */
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_location;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_location_title);

        // A missing extra defaults to 0, the sign-up path.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            // The location lookup starts only after both permissions are granted. On denial
            // nothing happens and the fields stay empty for manual entry.
            Acp.getInstance(mContext).request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            //获取定位信息
                            getCurrentLocationLatLng();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });


            // The next layout is shown whatever the permission outcome.
            nextLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.save);

            initData();
        }
    }

    private void initData() {
        // Needs a non-null cached userDetail. When it has no address, every field stays empty.
        if (Config.getInstance().userDetail.getAddress() != null) {
            countryTv.setText(Config.getInstance().userDetail.getAddress().getCountry());
            stateEt.setText(Config.getInstance().userDetail.getAddress().getState());
            cityEt.setText(Config.getInstance().userDetail.getAddress().getCity());
            zipCodeEt.setText(Config.getInstance().userDetail.getAddress().getPostalCode());

        }
    }

    /**
     * Any earlier client is destroyed before a new one is made, so repeated taps on location_tv
     * replace the client instead of piling them up. The field keeps only the newest client, and
     * onPause and onDestroy act on that one.
     */
    private void getCurrentLocationLatLng() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Geocoded names come back in Chinese only when the device country is "CN", and in English
        // otherwise.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            mLocationOption.setGeoLanguage(GeoLanguage.ZH);
        } else {
            mLocationOption.setGeoLanguage(GeoLanguage.EN);
        }
        // One-shot request: each startLocation delivers a single result to mLocationListener.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    /**
     * Null until the first lookup, which is why onPause and onDestroy check for null.
     */
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The GPS check comes first. With GPS off, a centred toast is shown and the delivered
            // location is ignored whatever it contains.
            if (!IsGpsWork.isGpsEnabled(getApplicationContext())) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.hasNotOpenGps), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                if (null != aMapLocation) {

                    // Error code 0 means a usable fix. Any other code is only logged with its code
                    // and info, and the fields are left as they were.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。

                        aMapLocation.getLocationType();


                        // Sets the summary label to "country,province" on CN devices and
                        // "city,province" elsewhere; e.g. city Lyon and province
                        // Auvergne-Rhône-Alpes give "Lyon,Auvergne-Rhône-Alpes".
                        if ("CN".equals(DeviceTools.getCountry(mContext))) {
                            locationTv.setText(aMapLocation.getCountry() + "," + aMapLocation.getProvince());
                        } else {
                            locationTv.setText(aMapLocation.getCity() + "," + aMapLocation.getProvince());
                        }

                        countryTv.setText(aMapLocation.getCountry());
                        stateEt.setText(aMapLocation.getProvince());
                        cityEt.setText(aMapLocation.getCity());
                        // The fix supplies no postal code, so the field is cleared. This stops an
                        // old code being submitted with a new city.
                        zipCodeEt.setText("");

                        aMapLocation.getAccuracy();//获取定位精度

                    } else {
                        //显示错误信息，ErrCode是错误码，errInfo是错误信息
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        }
    };


    /**
     * left_iv has no bound field, but its clicks still arrive here.
     */
    @OnClick({R.id.country_layout, R.id.left_iv, R.id.location_tv, R.id.right_tv, R.id.next_btn, R.id.skip_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.location_tv:
                // A manual refresh is refused with a toast while offline. Otherwise it follows the
                // same permission-then-lookup path as the sign-up start.
                if (DeviceTools.isConnected(this)) {
                    Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    //获取定位信息
                                    getCurrentLocationLatLng();
                                }

                                @Override
                                public void onDenied(List<String> permissions) {

                                }
                            });
                } else {
                    MyToast.showToast(this, R.string.network_not_connection);
                }
                break;

            case R.id.country_layout:
                Intent intent = new Intent(SignUpLocationActivity.this, SignUpStateActivity.class);
                // isCountry=true asks the picker for a country. Its answer is read in
                // onActivityResult under REQUEST_COUNTRY.
                intent.putExtra("isCountry", true);
                startActivityForResult(intent, REQUEST_COUNTRY);
                break;
            // The save button (edit mode) and the next button (sign-up) share submit. The type
            // field decides what happens after success.
            case R.id.right_tv:
            case R.id.next_btn:
                if (DeviceTools.isConnected(mContext)) {
                    submit();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.skip_tv:
                // Skipping goes to the photo step without saving and without finishing this
                // screen.
                Intent skip = new Intent(SignUpLocationActivity.this, SignUpPhotoActivity.class);
                startActivity(skip);
                break;
        }
    }

    /**
     * The body holds the four visible fields as typed, and suite, streetAddress and name are
     * always sent empty. The request is tagged with this activity.
     */
    private void submit() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("suite", "");
            obj.put("country", countryTv.getText().toString());
            obj.put("city", cityEt.getText().toString());
            obj.put("postalCode", zipCodeEt.getText().toString());
            obj.put("streetAddress", "");
            obj.put("state", stateEt.getText().toString());
            obj.put("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutRequest put = OkGo.<UserDetail>put("https://api.app.example/v2/members/address").tag(this);
        put.upJson(obj.toString()).execute(new DialogCallback<UserDetail>(SignUpLocationActivity.this, UserDetail.class) {
            @Override
            public void onSuccess(Response<UserDetail> response) {//type 0为注册的资料保存，type 1为主界面profile里面的资料保存
                // Replacing the cached detail with the server's copy means later reads of Config
                // see the saved address.
                Config.getInstance().userDetail = response.body();
                // Sign-up continues to the photo step and leaves this screen on the back stack.
                // Edit mode returns RESULT_OK to its caller and closes.
                if (type == 0) {
                    Intent next = new Intent(SignUpLocationActivity.this, SignUpPhotoActivity.class);
                    startActivity(next);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COUNTRY:
                if (resultCode == Activity.RESULT_OK) {
                    // Assumes a non-null data intent whenever the result is RESULT_OK. The picker
                    // also returns a state, and city and postal code are cleared because they
                    // belonged to the previous choice.
                    String countryStr = data.getStringExtra("countryStr");
                    countryTv.setText(countryStr);

                    String stateStr = data.getStringExtra("stateStr");
                    stateEt.setText(stateStr);

                    cityEt.setText("");
                    zipCodeEt.setText("");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if a lookup was ever started.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any location request in progress when the screen leaves the foreground. The client
        // itself is kept until onDestroy.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }
}
