/*
 * Serves three modes picked by the integer "type" intent extra: 0 sends a password-reset email, 1
 * changes the member's own email after the password is re-entered, and 2 binds or removes an
 * enterprise account and can be refreshed by pulling down. A text watcher keeps forgotStr in step
 * with the single input field and enables the right title button only for text that
 * StrUtil.checkEmail accepts. That button then dispatches by type. Each server call sends a JSON
 * body through OkGo; successful enterprise calls replace Config's shared userDetail, redraw the
 * field, status and button in place, and set RESULT_OK so the caller can reload.
 */
package com.zennotro.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    @BindView(R.id.forgot_et)
    EditTextWithDel forgotEt;

    @BindView(R.id.status_tv)
    TextView statusTv;

    @BindView(R.id.forgot_swipe)
    SwipeRefreshLayout forgotSwipe;

    //发送Email、保存Email、企业账户
    private int type;

    /**
     * Latest text of the input field, written only by the text watcher. It is the email sent by
     * sendEmail, putPersonalEmail and bindEnterprise, and it stays null until the user edits the
     * field.
     */
    private String forgotStr;

    /**
     * Password typed in the checkPwd dialog, sent with the new email by putPersonalEmail.
     */
    private String pwdStr;


    @Override
    public int getContentViewId() {
        return R.layout.activity_forgot;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // A missing extra gives 0, so a plain launch, as from the login screen, runs the
        // reset-email mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            titleTv.setText(R.string.forgot_title);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.forgot_send);
            rightTv.setEnabled(false);
            forgotEt.setHint(R.string.sign_up_email);
            // Pull-to-refresh is off in modes 0 and 1; only mode 2 registers a refresh listener.
            forgotSwipe.setEnabled(false);
        } else if (type == 1) {
            titleTv.setText(R.string.me_profile_email);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.save);
            rightTv.setEnabled(false);
            // The watcher is added only after this preset, so showing the current email neither
            // fills forgotStr nor enables Save. The user must edit the text first.
            forgotEt.setText(Config.getInstance().userDetail.getEmail());
            forgotSwipe.setEnabled(false);
        }else if (type == 2){
            titleTv.setText(R.string.me_enterprise_account);
            forgotSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            forgotSwipe.setOnRefreshListener(this);
            // With an organization already linked, the field is locked to its email and the button
            // becomes Remove. The field's disabled state is what onViewClicked later reads to
            // choose removal over binding.
            if (Config.getInstance().userDetail.getLinkedOrganization() != null){
                forgotEt.setText(Config.getInstance().userDetail.getLinkedOrganization().getEmail());
                forgotEt.setEnabled(false);
                // Only a Pending bind status gets a label here; any other status leaves the
                // layout's initial text.
                if ("Pending".equals(Config.getInstance().userDetail.getLinkedOrganization().getBindStatus())) {
                    statusTv.setText(R.string.me_enterprise_account_pending);
                }
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(R.string.remove);
                rightTv.setEnabled(true);
            }else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(R.string.save);
                rightTv.setEnabled(false);
            }
        }

        // Registered after the mode setup so preset text does not count as input. For example,
        // typing an address that passes checkEmail enables the button, and any later edit that
        // checkEmail rejects disables it again.
        forgotEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                forgotStr = editable.toString();
                if (StrUtil.checkEmail(forgotStr)) {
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
            // In mode 2 a disabled field means an organization is linked, so the button removes it
            // after a confirm dialog; otherwise it binds the typed email.
            case R.id.right_tv://发送整个或者保存Email
                if (type == 0) {
                    sendEmail();
                } else if (type == 1) {
                    checkPwd();
                } else if (type == 2){
                    if (!forgotEt.isEnabled()){//删除企业账户
                        AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);
                        delBuilder.setMessage(R.string.me_enterprise_account_remove);
                        delBuilder.setNegativeButton(R.string.cancel, null);
                        delBuilder.setPositiveButton(R.string.confirm , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delEnterprise();
                            }
                        });
                        delBuilder.show();
                    }else {
                        bindEnterprise();
                    }
                }else if(type == 3){

                }
                break;
        }
    }


    /**
     * Asks for the current password in a dialog before an email change. The entry is checked
     * locally against the "pwd" preference, which LoginActivity stores as StrUtil.hashPassword of
     * the login password. Only a match with a network connection goes on to putPersonalEmail; a
     * mismatch or no network shows a toast and leaves the email unchanged.
     */
    private void checkPwd() {
        AlertDialog.Builder disableBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(mContext, R.layout.check_pwd_et, null);
        // The inflated view has no parent yet, so layout params are set here to make it fill the
        // dialog width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        disableBuilder.setTitle(R.string.forgot_pwd_title);
        disableBuilder.setView(view);
        final EditTextWithDel pwdEt = (EditTextWithDel) view.findViewById(R.id.pwd_et);
        disableBuilder.setNegativeButton(R.string.cancel, null);
        disableBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pwdStr = pwdEt.getText().toString();
                if (StrUtil.matchesPassword(pwdStr, PreferenceUtils.getString(mContext, "pwd"))) {
                    if (DeviceTools.isConnected(mContext)) {
                        putPersonalEmail();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                } else {
                    MyToast.showToast(mContext, R.string.invalid_pwd_toast);
                }
            }
        });
        disableBuilder.setCancelable(true);
        disableBuilder.show();
    }

    /**
     * 修改Email
     */
    public void putPersonalEmail() {
        // A JSONException from put is only printed; the body is sent with whatever fields were
        // added.
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", forgotStr);
            obj.put("password", pwdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutRequest<Object> saveEmail = OkGo.<Object>put("https://api.app.example/v2/members/email").tag(this);
        saveEmail.upJson(obj.toString())
                .execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // Patches just the email in the cached userDetail, then returns RESULT_OK
                        // and closes.
                        if (type == 1){
                            Config.getInstance().userDetail.setEmail(forgotStr);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 删除企业账户
     */
    public void delEnterprise() {
        JSONObject obj = new JSONObject();
        try {
            // Reads the organization email from the cached detail, so a linked organization must
            // be present there when Remove is tapped.
            obj.put("email", Config.getInstance().userDetail.getLinkedOrganization().getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<UserDetail> delEr = OkGo.<UserDetail>post("https://api.app.example/v2/members/organizations/unbind").tag(this);
        delEr.upJson(obj.toString()).execute(new DialogCallback<UserDetail>(this, UserDetail.class) {
            @Override
            public void onSuccess(Response<UserDetail> response) {
                // The server's detail replaces the shared copy, and the screen returns to the
                // unbound state without closing: an empty editable field, no status label, and
                // Save disabled until a valid email is typed. Clearing the text also runs the
                // watcher, which resets forgotStr.
                Config.getInstance().userDetail = response.body();
                forgotEt.setText("");
                forgotEt.setEnabled(true);
                rightTv.setText(R.string.save);
                rightTv.setEnabled(false);
                statusTv.setText("");
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * 发送Email
     */
    public void sendEmail() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", forgotStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Asks the server to send a reset email to the typed address. On success a dialog confirms
        // it, and its OK button closes the screen.
        PutRequest<String> sendEmailRequest = OkGo.<String>put("https://api.app.example/v2/members/forgetPassword").tag(this);
        sendEmailRequest.upJson(obj.toString()).execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onSuccess(Response<String> response) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ForgotActivity.this);
                builder.setMessage(R.string.forgot_email_done);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 绑定企业账户
     */
    public void bindEnterprise() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", forgotStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<UserDetail> bindEnterpriseRequest = OkGo.<UserDetail>post("https://api.app.example/v2/members/organizations").tag(this);
        bindEnterpriseRequest.upJson(obj.toString())
                .execute(new DialogCallback<UserDetail>(this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replaces the shared detail and switches to the bound state. Focus is
                        // cleared and the field's focus handler is called directly with false
                        // before the field is locked. The button becomes Remove, and the status
                        // shows Pending without reading the bind status from the response.
                        Config.getInstance().userDetail = response.body();
                        forgotEt.clearFocus();
                        forgotEt.onFocusChange(forgotEt, false);
                        forgotEt.setEnabled(false);
                        rightTv.setText(R.string.remove);
                        rightTv.setEnabled(true);
                        statusTv.setText(R.string.me_enterprise_account_pending);
                        setResult(RESULT_OK);
                        // This confirmation keeps the screen open; unlike sendEmail, its OK does
                        // not finish.
                        AlertDialog.Builder delBuilder = new AlertDialog.Builder(ForgotActivity.this);
                        delBuilder.setMessage(R.string.me_enterprise_account_bind);
                        delBuilder.setPositiveButton(R.string.ok, null);
                        delBuilder.show();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Runs only in mode 2, the one mode that registers this listener. Offline, no request
        // starts, so the spinner is stopped here; otherwise getUserDetail's onFinish stops it.
        if (DeviceTools.isConnected(mContext)) {
            getUserDetail();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
            forgotSwipe.setRefreshing(false);
        }
    }

    /**
     * 获取用户个人信息
     */
    public void getUserDetail() {
        // Reloads the member by the stored "userId" with JsonCallback instead of the
        // DialogCallback the other requests use, leaving the pull spinner as the progress
        // indicator.
        GetRequest<UserDetail> getUserDetailRequest = OkGo.<UserDetail>get("https://api.app.example/v2/members/" + PreferenceUtils.getString(mContext, "userId")).tag(this);
        getUserDetailRequest.execute(new JsonCallback<UserDetail>(this, UserDetail.class) {
            @Override
            public void onSuccess(Response<UserDetail> response) {
                Config.getInstance().userDetail = response.body();
                // Redraws both states from the fresh data as initAllMembersView does, but also
                // clears the status label when the bind status is no longer Pending.
                if (Config.getInstance().userDetail.getLinkedOrganization() != null){
                    forgotEt.setText(Config.getInstance().userDetail.getLinkedOrganization().getEmail());
                    forgotEt.clearFocus();
                    forgotEt.onFocusChange(forgotEt, false);
                    forgotEt.setEnabled(false);
                    if ("Pending".equals(Config.getInstance().userDetail.getLinkedOrganization().getBindStatus())){
                        statusTv.setText(R.string.me_enterprise_account_pending);
                    }else {
                        statusTv.setText("");
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText(R.string.remove);
                    rightTv.setEnabled(true);
                }else {
                    forgotEt.setText("");
                    forgotEt.setEnabled(true);
                    statusTv.setText("");
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText(R.string.save);
                    rightTv.setEnabled(false);
                }
                setResult(RESULT_OK);
            }

            @Override
            public void onFinish() {
                // onFinish follows success or failure, so the spinner stops once a request was
                // sent.
                super.onFinish();
                forgotSwipe.setRefreshing(false);
            }
        });
    }



}
