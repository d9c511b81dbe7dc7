/*
 * Changes the signed-in user's password in two steps: the new password is typed on the screen, and
 * tapping save asks for the current one in a dialog. The save button is enabled only while the new
 * password passes StrUtil.checkPassword. The dialog compares the entered current password with the
 * value stored under "pwd" in preferences. Only on a match, and with a network connection, are
 * both passwords sent to the server, and a successful change ends with Config.logout.
 */
package com.zennotro.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.pwd_et)
    EditTextWithDel pwdEt;
    /**
     * Latest text of the new-password field, updated on every edit; changePwd sends it as
     * newPassword.
     */
    private String newStr;
    /**
     * Current password typed in the confirmation dialog; it is set before changePwd runs and is
     * sent as oldPassword.
     */
    private String pwdStr;


    @Override
    public int getContentViewId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.change_pwd_title);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.save);
        // Starts disabled because the field is empty and no valid password has been typed yet.
        rightTv.setEnabled(false);
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so a password that becomes invalid again disables the
                // save button.
                newStr = s.toString();
                if (StrUtil.checkPassword(newStr)) {
                    rightTv.setEnabled(true);
                } else {
                    rightTv.setEnabled(false);
                }
            }
        });

    }

    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                checkPwd();
                break;
            default:
                break;
        }
    }

    private void checkPwd() {
        AlertDialog.Builder disableBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(mContext,R.layout.check_pwd_et,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        disableBuilder.setTitle(R.string.forgot_pwd_title);
        disableBuilder.setView(view);
        // This local variable belongs to the inflated dialog layout and shadows the screen's pwdEt
        // field of the same name; it holds the current password, not the new one.
        final EditTextWithDel pwdEt = (EditTextWithDel) view.findViewById(R.id.pwd_et);
        // A null listener makes cancel simply dismiss the dialog.
        disableBuilder.setNegativeButton(R.string.cancel, null);
        disableBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                pwdStr = pwdEt.getText().toString();
                // The old password must match the hash saved at login
                if (StrUtil.matchesPassword(pwdStr, PreferenceUtils.getString(mContext, "pwd"))) {
                    // The network is checked only after the password matches, so an offline user
                    // with a wrong password sees the invalid-password toast.
                    if (DeviceTools.isConnected(mContext)) {
                        changePwd();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                } else {
                    // The dialog still closes after this toast, so the user has to tap save again
                    // to retry.
                    MyToast.showToast(mContext, R.string.invalid_pwd_toast);
                }
            }
        });
        disableBuilder.setCancelable(true);
        disableBuilder.show();
    }
    public void changePwd() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("newPassword", newStr);
            obj.put("oldPassword", pwdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a PUT whose JSON body is {"newPassword": ..., "oldPassword": ...}; tagging the
        // request with this activity ties it to the screen for cancellation by tag.
        OkGo.<Object>put("https://api.service.example/v2/members/password")
                .tag(this)
                .upJson(obj.toString())
                .execute(new DialogCallback<Object>(this, Object.class) {


                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Nothing else is updated locally on success; the screen relies on
                        // Config.logout to end the session.
                        Config.getInstance().logout(ChangePwdActivity.this);
                    }
                });
    }
}
