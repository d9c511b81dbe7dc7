/*
 * Splash screen that decides where the app starts. On setup it reads the stored login flag, hashes
 * a stored password if it is not yet a hash, and saves the screen size into Config. If the user is
 * logged in it also starts a token refresh in the background. When a push extra "subModule" is
 * present and the user is logged in, it goes straight to MainActivity with a RedPointModel.
 * Otherwise it plays a zoom animation and posts a message delayed by 2 seconds. The Handler then
 * calls forwardTo, which picks MainActivity or the login screen. onDestroy drops any pending
 * message so nothing forwards after the screen is gone.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.login.LoginNotActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserInfo;
import com.zennotro.callback.JsonCallback;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;

import java.util.Date;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.icon_iv)
    ImageView iconIv;
    private boolean isLogin;

    @Override
    public int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

        // This flag gates both the token refresh and the push shortcut below.
        isLogin = PreferenceUtils.getBoolean(this, "logined");
        // A password that an earlier build kept in plain text is kept as its hash from now on.
        String pwd = PreferenceUtils.getString(this, "pwd");
        if (!pwd.isEmpty() && !StrUtil.isPasswordHash(pwd)) {
            PreferenceUtils.setString(this, "pwd", StrUtil.hashPassword(pwd));
        }
        // Index 0 is stored as the width and index 1 as the height.
        Config.getInstance().deviceWidthHeight = DeviceTools.getDeviceInfo(this);
        Config.getInstance().deviceWidth = Config.getInstance().deviceWidthHeight[0];
        Config.getInstance().deviceHeight = Config.getInstance().deviceWidthHeight[1];
        String tokenStr = PreferenceUtils.getString(WelcomeActivity.this, "token_date");
        String currDate = StrUtil.formatDateStr(new Date());
        // The refresh runs on its own. Neither branch below waits for it to finish.
        if (isLogin) {
            refreshToken();
        }
        String subModule = getIntent().getStringExtra("subModule");
        // The shortcut needs both a push sub-module and a login. Without either one, the screen
        // takes the timed path.
        if (!StrUtil.isEmpty(subModule) && isLogin) {

            RedPointModel redPointModel = new RedPointModel();
            redPointModel.subModule = subModule;
            redPointModel.module = getIntent().getStringExtra("module");
            redPointModel.entityId = getIntent().getStringExtra("entityId");
            Intent intent = new Intent(mContext, MainActivity.class);
            // An open MainActivity takes the push in onNewIntent instead of a second one stacking.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("redPoint", redPointModel);
            startActivity(intent);
            // Finishing here means Back from MainActivity does not return to the splash screen.
            finish();
        } else {
            // The handler ignores the value 1 and forwards for any message after the 2000 ms
            // delay.
            mHanlder.sendEmptyMessageDelayed(1, 2000);
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.welcome_zoom_in);
            // Keeps the final zoomed frame on screen instead of snapping back when the animation
            // ends.
            anim.setFillAfter(true);
            iconIv.startAnimation(anim);
        }
    }

    // 进入
    public void forwardTo() {
        // Re-reads the login flag rather than using the field, so the choice reflects what is
        // stored when the delay ends.
        Intent forwardTo = new Intent();
        boolean isLogin = PreferenceUtils.getBoolean(this,
                "logined");
        if (isLogin) {
            forwardTo.setClass(WelcomeActivity.this,
                    MainActivity.class);
        } else {
            forwardTo.setClass(WelcomeActivity.this,
                    LoginNotActivity.class);
        }
        startActivity(forwardTo);
        // Removes the splash screen from the back stack once the next screen is started.
        finish();
    }

    /**
     * Every message delivered here leaves the screen, whatever its what value, unless the screen
     * is already finishing or destroyed (a logout on code 11001 has left it).
     */
    public Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing() && !isDestroyed()) forwardTo();
        }
    };

    /**
     * 刷新token
     */
    public void refreshToken() {
        String refreshToken = PreferenceUtils.getString(mContext, "refreshToken");
        // Tagging the request with this activity lets OkGo cancel it by that tag.
        OkGo.<UserInfo>get("https://api.app.example/v2/members/token").tag(this)
                .params("refreshToken", refreshToken)
                .execute(new JsonCallback<UserInfo>(this, UserInfo.class) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // Stores the returned user in Config and saves the new refresh token, user
                        // id and access token, plus today's formatted date as "token_date".
                        Config.getInstance().userInfo = response.body();
                        PreferenceUtils.setString(mContext, "refreshToken", Config.getInstance().userInfo.getRefreshToken());
                        PreferenceUtils.setString(mContext, "userId", Config.getInstance().userInfo.getId());
                        PreferenceUtils.setString(mContext, "accessToken", Config.getInstance().userInfo.getAccessToken());
                        String currDate = StrUtil.formatDateStr(new Date());
                        PreferenceUtils.setString(mContext, "token_date", currDate);
                    }

                    // Adds nothing beyond the JsonCallback error handling.
                    @Override
                    public void onError(Response<UserInfo> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so the delayed forward cannot start an
        // activity after this screen is destroyed.
        mHanlder.removeCallbacksAndMessages(null);
        iconIv.clearAnimation();
    }
}
