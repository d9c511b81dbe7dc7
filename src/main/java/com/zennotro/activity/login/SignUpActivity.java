/*
 * The sign-up form for user name, email, password and password confirmation. Each field's
 * TextWatcher copies its text into a matching String field and re-runs nextEnable, so those
 * Strings mirror the inputs and stay null until the field is first edited. Pressing next runs
 * stricter checks in a fixed order and stops at the first failure with a toast, then checks
 * connectivity and posts a JSON registration request. On success the returned UserInfo is stored
 * in the Config singleton and in preferences, SignUpPersonalActivity is opened, and RESULT_OK is
 * returned so the launching screen can close as well.
 */
package com.zennotro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserInfo;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class SignUpActivity extends BaseActivity {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.user_et)
    EditTextWithDel userEt;
    @BindView(R.id.email_et)
    EditTextWithDel emailEt;
    @BindView(R.id.pwd_et)
    EditTextWithDel pwdEt;
    @BindView(R.id.visible_iv)
    ImageView visibleIv;
    @BindView(R.id.confirm_et)
    EditTextWithDel confirmEt;
    @BindView(R.id.confirm_iv)
    ImageView confirmIv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.next_btn)
    Button nextBtn;

    // 密码是否可见
    private boolean isPwdVisible;
    /**
     * Works like isPwdVisible but for the confirmation field; both start false, so the first tap
     * on an eye icon switches that field to plain text.
     */
    private boolean isConfirmVisible;
    /**
     * Null until the user first types in the field, because only the TextWatcher assigns it.
     */
    private String userNameStr;
    private String emailStr;
    private String pwdStr;
    private String confirmStr;


    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_title);

        String tip01 = getResources().getString(R.string.sign_up_tip);
        String tip02 = getResources().getString(R.string.tips);
        // The tip text is built from two strings joined together so that only the second part can
        // be coloured.
        SpannableString msp = new SpannableString(tip01 + tip02);
        int length = msp.length();
        // The span covers only the trailing tip02 part: if tip01 has 10 characters and tip02 has
        // 4, length is 14 and green is applied from 10 to 14.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)) , length - tip02.length() , length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(msp);

        // afterTextChanged fires on every edit, including deletions, so clearing a field disables
        // the button again straight away.
        userEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userNameStr = s.toString();
                nextEnable();
            }
        });

        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailStr = s.toString();
                nextEnable();
            }
        });

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwdStr = s.toString();
                nextEnable();
            }
        });

        confirmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmStr = s.toString();
                nextEnable();
            }
        });
    }

    /**
     * 设置下一步按钮是否可点击
     */
    private void nextEnable() {
        // The isEmpty check comes before the length check in the same || chain, so length is only
        // read once isEmpty has returned false; a name such as "abc" keeps the button disabled,
        // while "abcd" with the other three fields filled enables it.
        if(StrUtil.isEmpty(userNameStr) || userNameStr.length() < 4 || StrUtil.isEmpty(emailStr) || StrUtil.isEmpty(pwdStr) || StrUtil.isEmpty(confirmStr)){
            nextBtn.setEnabled(false);
        }else{
            nextBtn.setEnabled(true);
        }
    }

    @OnClick({R.id.left_iv, R.id.visible_iv, R.id.confirm_iv, R.id.tip_tv, R.id.next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                // 返回登录首页
                finish();
                break;
            case R.id.visible_iv:
                // The flag records the current state, so each tap shows the opposite mode and then
                // flips the flag after updating the icon.
                if(isPwdVisible){
                    //设置EditText文本为密文
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //切换后将EditText光标置于末尾
                    pwdEt.setSelection(pwdEt.getText().toString().length());
                    visibleIv.setImageResource(R.mipmap.login_invisible_img);
                    isPwdVisible = false;
                }else{
                    //设置EditText文本为明文
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //切换后将EditText光标置于末尾
                    pwdEt.setSelection(pwdEt.getText().toString().length());
                    visibleIv.setImageResource(R.mipmap.login_visible_img);
                    isPwdVisible = true;
                }
                break;
            case R.id.confirm_iv:
                if(isConfirmVisible){
                    //设置EditText文本为密文
                    confirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //切换后将EditText光标置于末尾
                    confirmEt.setSelection(confirmEt.getText().toString().length());
                    confirmIv.setImageResource(R.mipmap.login_invisible_img);
                    isConfirmVisible = false;
                }else{
                    //设置EditText文本为明文
                    confirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //切换后将EditText光标置于末尾
                    confirmEt.setSelection(confirmEt.getText().toString().length());
                    confirmIv.setImageResource(R.mipmap.login_visible_img);
                    isConfirmVisible = true;
                }
                break;
            case R.id.tip_tv:
                // 跳转到查看网站说明
                Intent terms = new Intent(this , SignUpTermsActivity.class);
                startActivity(terms);
                break;
            case R.id.next_btn:
                // 校验输入后注册
                if(userNameStr.indexOf(" ") > -1 || userNameStr.indexOf("-") > -1){
                    MyToast.showToast(this , R.string.sign_up_user_check);
                    return;
                }

                if(!StrUtil.checkEmail(emailStr)){
                    MyToast.showToast(this , R.string.sign_up_email_check);
                    return;
                }

                // The button allows any non-empty password, so this stricter rule rejects, for
                // example, the five-character "12345".
                if(pwdStr.length() < 6){
                    MyToast.showToast(this , R.string.sign_up_pwd_length_check);
                    return;
                }

                // An exact, case-sensitive match is required, so "Secret1" and "secret1" are
                // treated as different.
                if(!pwdStr.equals(confirmStr)){
                    MyToast.showToast(this , R.string.sign_up_pwd_twice_check);
                    return;
                }

                // Connectivity is checked only after every input rule passes, so input errors are
                // still reported while offline.
                if(DeviceTools.isConnected(mContext)){
                    register();
                }else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
        }
    }


    /**
     * 注册接口
     */
    private void register() {
        // If a put throws, the exception is only printed and the request is still sent with
        // whichever keys were added before it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("email" , emailStr);
            obj.put("password" , pwdStr);
            obj.put("timeZoneId" , I18NUtils.getCurrentTimeZoneId());
            obj.put("userName" , userNameStr);
            obj.put("language" , DeviceTools.getLanguageCountry(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tagged with this activity and sends the object's JSON text as the request
        // body.
        PostRequest<UserInfo> request = OkGo.<UserInfo>post("https://api.app.example/v2/members/register").tag(this).upJson(obj.toString());
        // DialogCallback is given UserInfo.class, and onSuccess reads the already converted body
        // from the response.
        request.execute(new DialogCallback<UserInfo>(this , UserInfo.class) {
            @Override
            public void onSuccess(Response<UserInfo> response) {
                // Other code reads the logged-in user through Config.getInstance().userInfo, so it
                // is set before the tokens and id are copied from it into preferences.
                Config.getInstance().userInfo = response.body();
                PreferenceUtils.setBoolean(mContext , "logined" , true );
                PreferenceUtils.setString(mContext , "refreshToken" , Config.getInstance().userInfo.getRefreshToken());
                PreferenceUtils.setString(mContext , "accessToken" , Config.getInstance().userInfo.getAccessToken());
                PreferenceUtils.setString(mContext , "userId" , Config.getInstance().userInfo.getId());
                // Stores the value returned by StrUtil.hashPassword, not the typed pwdStr itself.
                PreferenceUtils.setString(mContext , "pwd" , StrUtil.hashPassword(pwdStr));

                Intent intent = new Intent(SignUpActivity.this , SignUpPersonalActivity.class);
                startActivity(intent);
                // The personal-info page is started before finish, and RESULT_OK is set before
                // finish so the launching screen receives it and closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

}
