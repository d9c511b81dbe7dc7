/*
 * Signs a member in with a user name and password, and leads to the reset-email and sign-up
 * screens. Two text watchers copy each field into userStr and pwdStr and re-evaluate the login
 * button; tapping it posts both as JSON when a network is present. A successful login fills
 * Config's shared userInfo and persists the tokens, user id, hashed password and current date in
 * preferences. It then opens MainActivity and closes this screen.
 */
package com.zennotro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserInfo;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    @BindView(R.id.user_et)
    EditTextWithDel userEt;

    @BindView(R.id.pwd_et)
    EditTextWithDel pwdEt;

    @BindView(R.id.visible_iv)
    ImageView visibleIv;

    @BindView(R.id.login_btn)
    Button loginBtn;

    @BindView(R.id.wechat_btn)
    ImageButton wechatBtn;

    @BindView(R.id.facebook_btn)
    ImageButton facebookBtn;

    @BindView(R.id.google_btn)
    ImageButton googleBtn;

    @BindView(R.id.forgot_tv)
    TextView forgotTv;

    @BindView(R.id.sign_up_tv)
    TextView signUpTv;

    //编辑框 是否可见
    private boolean isVisible;

    //用户名
    private String userStr;

    //密码
    private String pwdStr;


    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }


    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.login_title);

        userEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userStr = userEt.getText().toString();
                // Each change to either field re-checks both, so clearing the user name after
                // typing a password disables the button again.
                loginEnabled();
            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pwdStr = editable.toString();
                loginEnabled();
            }
        });
    }

    /**
     * Enables login only when neither stored string is empty per StrUtil.isEmpty; the fields
     * themselves are not read here.
     */
    private void loginEnabled() {
        if (StrUtil.isEmpty(userStr) || StrUtil.isEmpty(pwdStr)) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }


    @OnClick({R.id.left_iv, R.id.login_btn, R.id.wechat_btn, R.id.facebook_btn, R.id.google_btn, R.id.forgot_tv, R.id.sign_up_tv, R.id.visible_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forgot_tv://忘记密码
                // Started without a "type" extra, so ForgotActivity falls back to 0 and runs its
                // reset-email mode.
                Intent forgot = new Intent(this, ForgotActivity.class);
                startActivity(forgot);
                break;
            case R.id.login_btn:
                // The connection is checked before any request; offline taps only show a toast.
                if (DeviceTools.isConnected(mContext)) {
                    login();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.left_iv://返回
                finish();
                break;
            case R.id.sign_up_tv://注册
                Intent sign = new Intent(this, SignUpActivity.class);
                startActivity(sign);
                break;
            case R.id.visible_iv://编辑框 密码是否可见
                // isVisible starts false, so the first tap reveals the password. Changing the
                // input type can move the cursor, so each branch puts it back at the end of the
                // current text.
                if (isVisible) {
                    pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    pwdEt.setSelection(pwdEt.getText().toString().length());
                    visibleIv.setImageResource(R.mipmap.login_invisible_img);
                    isVisible = false;
                } else {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEt.setSelection(pwdEt.getText().toString().length());
                    visibleIv.setImageResource(R.mipmap.login_visible_img);
                    isVisible = true;
                }
                break;
        }
    }


    /**
     * 登录
     */
    private void login() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", userStr);
            obj.put("password", pwdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<UserInfo> loginRequest = OkGo.<UserInfo>post("https://api.app.example/v2/members/login").tag(this);
        loginRequest.upJson(obj.toString())
                .execute(new DialogCallback<UserInfo>(this, UserInfo.class) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // Response fields are cached and persisted before navigation. The tokens
                        // and user id go to preferences for later requests; for example,
                        // ForgotActivity builds its member URL from "userId".
                        Config.getInstance().userInfo = response.body();
                        PreferenceUtils.setBoolean(LoginActivity.this, "logined", true);
                        PreferenceUtils.setString(mContext, "refreshToken", Config.getInstance().userInfo.getRefreshToken());
                        PreferenceUtils.setString(mContext, "userId", Config.getInstance().userInfo.getId());
                        PreferenceUtils.setString(mContext, "accessToken", Config.getInstance().userInfo.getAccessToken());
                        // Stores StrUtil.hashPassword of the typed password under "pwd".
                        // ForgotActivity.checkPwd compares a re-entered password against this
                        // value with StrUtil.matchesPassword.
                        PreferenceUtils.setString(mContext, "pwd", StrUtil.hashPassword(pwdStr));
                        // Records the login date as a formatted string under "token_date",
                        // alongside the tokens.
                        String currDate = StrUtil.formatDateStr(new Date());
                        PreferenceUtils.setString(mContext, "token_date", currDate);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        // RESULT_OK reaches a caller that started this screen for a result;
                        // MainActivity is opened in either case.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

}
