/*
 * Collects a first name, last name, phone country code and phone number, and saves them as the
 * member profile. The intent extra "type" picks the mode. The value 0, which is also the default
 * when the extra is missing, is sign-up mode: it shows Next and Skip, takes the dial code from the
 * device country, and moves to SignUpSubscriptionActivity after saving. Any other value is edit
 * mode: it shows Save, fills the fields from Config's user detail, and returns RESULT_OK to the
 * caller. The code field is shared by setData, the country picker result and putData.
 */
package com.zennotro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpProfileActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.first_et)
    EditTextWithDel firstEt;
    @BindView(R.id.last_et)
    EditTextWithDel lastEt;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.mobile_et)
    EditTextWithDel mobileEt;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.next_btn)
    Button nextBtn;

    /**
     * Request code for the country code picker started from code_tv.
     */
    private static final int REQUEST_CODE = 1;
    private String code;
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_profile;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_profile_title);
        this.type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            // A device country of CN gives "86"; any other country, for example US, gives "1".
            if ("CN".equals(DeviceTools.getCountry(mContext))) {
                code = "86";
            } else {
                code = "1";
            }
            codeTv.setText(code);
        } else {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.save);
            setData();
        }
    }

    private void setData() {
        // With no saved profile the fields stay empty, and code stays null unless the picker sets
        // it.
        if (Config.getInstance().userDetail.getProfile() != null) {
            firstEt.setText(Config.getInstance().userDetail.getProfile().getFirstName());
            lastEt.setText(Config.getInstance().userDetail.getProfile().getLastName());
            code = Config.getInstance().userDetail.getProfile().getPhoneCountry();
            codeTv.setText(code);
            mobileEt.setText(Config.getInstance().userDetail.getProfile().getPhoneNo());
        }
    }


    @OnClick({R.id.left_iv, R.id.code_tv, R.id.next_btn, R.id.skip_tv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.code_tv:
                Intent intent = new Intent(this, SignUpCountryCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.next_btn:
            // Next in sign-up mode and Save in edit mode send the same request; the mode decides
            // where to go after it succeeds.
            case R.id.right_tv:
                if (DeviceTools.isConnected(mContext)) {
                    putData();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.skip_tv:
                // Skip moves on without saving and leaves this screen on the back stack.
                Intent it = new Intent(this, SignUpSubscriptionActivity.class);
                startActivity(it);
                break;
        }
    }

    private void putData() {
        JSONObject object = new JSONObject();
        // Field text is sent as typed, including empty strings. A null code leaves phoneCountry
        // out, because putting a null value removes the key.
        try {
            object.put("firstName", firstEt.getText().toString());
            object.put("lastName", lastEt.getText().toString());
            object.put("phoneCountry", code);
            object.put("phoneNo", mobileEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<UserDetail>put("https://api.signup-service.example/v2/members/profile")
                .tag(this)
                .upJson(object)
                .execute(new DialogCallback<UserDetail>(this,UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replaces the shared user detail with the response. Sign-up mode does not
                        // finish this screen, so back returns here.
                        Config.getInstance().userDetail = response.body();
                        if (type == 0) {
                            Intent intent = new Intent(SignUpProfileActivity.this, SignUpSubscriptionActivity.class);
                            startActivity(intent);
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

        // The picker returns the code in the "code" extra. A cancel keeps the current code.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            code = data.getStringExtra("code");
            codeTv.setText(code);
        }
    }
}
