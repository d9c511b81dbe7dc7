/*
 * Edits a post location made of country, state, city and postal code, prefilled from the caller's
 * intent extras. The fields can be filled from one AMap location fix, started from the location
 * label once a network connection and both location permissions are present, or country and state
 * can be picked on SignUpStateActivity. Whatever the views hold is returned with RESULT_OK when
 * the screen is left by the back arrow or back key, and again in onDestroy. The location client is
 * built anew for each request, stopped in onPause and destroyed in onDestroy.
 */
package com.zennotro.activity.share;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.login.SignUpStateActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.IsGpsWork;
import com.zennotro.utils.LogUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.List;

public class ShareLocationActivity extends BaseActivity {


    @BindView(R.id.title_tv)
    TextView titleTv;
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
    @BindView(R.id.country_layout)
    LinearLayout countryLayout;
    @BindView(R.id.state_layout)
    LinearLayout stateLayout;
    @BindView(R.id.city_layout)
    LinearLayout cityLayout;
    @BindView(R.id.zip_code_layout)
    LinearLayout zipCodeLayout;

    /**
     * Client for the current fix; replaced on each request and released in onDestroy.
     */
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Runs on each fix. With GPS off it only shows a centered toast and ignores the fix. On
     * success it overwrites country, state and city and clears the postal code; the label shows
     * country,province when the device country is CN and city,province otherwise. Errors are only
     * logged.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
//高德地图地理定位的监听方法
        public void onLocationChanged(AMapLocation amapLocation) {

            //gps没打开
            if (!IsGpsWork.isGpsEnabled(getApplicationContext())) {
                Toast toast = Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.hasNotOpenGps), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        if ("CN".equals(DeviceTools.getCountry(mContext))) {
                            locationTv.setText(amapLocation.getCountry() + "," + amapLocation.getProvince());
                        } else {
                            locationTv.setText(amapLocation.getCity() + "," + amapLocation.getProvince());
                        }

                        countryTv.setText(amapLocation.getCountry());
                        stateEt.setText(amapLocation.getProvince());
                        cityEt.setText(amapLocation.getCity());
                        zipCodeEt.setText("");
                        amapLocation.getAccuracy();//获取精度信息

                    } else {
                        //ErrCode是错误码，errInfo是错误信息
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        }
    };


    /**
     * Request code for the country and state picker.
     */
    private static final int REQUEST_COUNTRY = 0x02;


    /**
     * Starting values from the intent; the returned result reads the views, not these fields.
     */
    private String city;
    private String state;
    private String postalCode;
    private String country;


    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_location;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_location_title);
        initData();
    }

    private void initData() {
        city = getIntent().getStringExtra("city");
        state = getIntent().getStringExtra("state");
        postalCode = getIntent().getStringExtra("postalCode");
        country = getIntent().getStringExtra("country");
        // A missing extra leaves the matching view empty.
        countryTv.setText(country);
        cityEt.setText(city);
        stateEt.setText(state);
        zipCodeEt.setText(postalCode);
    }

    /**
     * Builds the result from the current view text, so typed edits and location fixes both reach
     * the caller; empty fields come back as empty strings, not null.
     */
    private void setResultOk() {
        Intent intent = new Intent();
        intent.putExtra("city", cityEt.getText().toString());
        intent.putExtra("state", stateEt.getText().toString());
        intent.putExtra("postalCode", zipCodeEt.getText().toString());
        intent.putExtra("country", countryTv.getText().toString());
        setResult(RESULT_OK, intent);
    }

    private void getCurrentLocationLatLng() {

        // Any previous client is destroyed first, so repeated taps do not leave an earlier one
        // running.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
// 初始化定位客户端
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address text comes back in Chinese when the device country is CN, in English otherwise.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
        } else {
            mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);

        }
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
//启动一次
        mLocationClient.startLocation();
    }

    @OnClick({R.id.left_iv, R.id.country_layout, R.id.location_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                toFinish();
                break;
            case R.id.country_layout:
                // Picker opened in country mode; its result replaces country and state and clears
                // city and postal code.
                Intent intent = new Intent(this, SignUpStateActivity.class);
                intent.putExtra("isCountry", true);
                startActivityForResult(intent, REQUEST_COUNTRY);
                break;
            case R.id.location_tv:
                // A fix is requested only with a connection and granted location permissions; a
                // denial does nothing.
                if (DeviceTools.isConnected(this)) {
                    Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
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
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by toFinish, which sets the result before finishing; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    public void toFinish() {
        setResultOk();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new country choice clears city and postal code so none from the previous choice
        // remain.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK) {
            //返回国家
            String countryStr = data.getStringExtra("countryStr");
            countryTv.setText(countryStr);
            String stateStr = data.getStringExtra("stateStr");
            stateEt.setText(stateStr);
            cityEt.setText("");
            zipCodeEt.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端。
        }
        // The result is set again here from the views as they are at destruction.
        setResultOk();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        // Stops updates while the screen is paused; the client object is kept and only released in
        // onDestroy.
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }
}
