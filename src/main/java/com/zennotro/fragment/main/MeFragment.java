/*
 * Shows the signed-in member's summary on the "me" screen: avatar, name, activity index with a
 * progress bar, coverage and follower/followee counts, privacy setting, linked organization email
 * and app version. All shown values come from the shared userDetail held by the Config singleton.
 * initView fetches it from the server only when that cache is empty and the device is online, and
 * otherwise draws straight from the cache. Rows open other screens, and three of them are started
 * for a result. Those results reload the avatar, send a new privacy value and then refetch, or
 * redraw everything from the cache.
 */
package com.zennotro.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.HistoryReportActivity;
import com.zennotro.activity.login.ForgotActivity;
import com.zennotro.activity.me.AboutActivity;
import com.zennotro.activity.me.AccountTypeActivity;
import com.zennotro.activity.me.FollowActivity;
import com.zennotro.activity.me.MyProfileActivity;
import com.zennotro.activity.me.SettingActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment {
    @BindView(R.id.head_iv)
    RoundImageView headIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.scale_tv)
    TextView scaleTv;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.coverage_tv)
    TextView coverageTv;
    @BindView(R.id.followers_tv)
    TextView followersTv;
    @BindView(R.id.following_tv)
    TextView followingTv;
    @BindView(R.id.report_tv)
    TextView reportTv;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.enterprise_tv)
    TextView enterpriseTv;
    @BindView(R.id.about_tv)
    TextView aboutTv;
    @BindView(R.id.report_layout)
    LinearLayout reportLayout;
    @BindView(R.id.account_layout)
    LinearLayout accountLayout;
    @BindView(R.id.enterprise_layout)
    LinearLayout enterpriseLayout;
    @BindView(R.id.about_layout)
    LinearLayout aboutLayout;
    @BindView(R.id.settings_layout)
    LinearLayout settingsLayout;

    /**
     * Last privacy value, read from userDetail in setData or from the account type screen's
     * result, and sent to the server by putMemberPermission.
     */
    private String permissionStr;
    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to tell
     * which launched screen returned.
     */
    private final int REQUEST_PROFILE = 1;
    private final int REQUEST_ACCOUNT_TYPE = 2;
    private final int REQUEST_ENTERPRISE = 3;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_me;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * When offline nothing is drawn and the views keep their layout defaults. Once userDetail is
     * cached it is reused, so a fresh fetch only happens on an empty cache or after
     * putMemberPermission succeeds.
     */
    public void initView() {
        if (DeviceTools.isConnected(mContext)) {
            if (Config.getInstance().userDetail == null) {
                getUserDetail();
            } else {
                setData();
            }
        }
    }

    /**
     * Fetches the member whose id is stored in preferences under "userId". The request is tagged
     * with the context so it can be cancelled by tag. Only onSuccess is overridden, so on failure
     * the cache and views are left as they were.
     */
    public void getUserDetail() {
        OkGo.<UserDetail>get("https://api.app.example/v2/members/" +
                PreferenceUtils.getString(mContext, "userId"))
                .tag(mContext)
                .execute(new DialogCallback<UserDetail>((Activity) mContext, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replaces the shared cached object, so every other reader of Config sees
                        // the new member too.
                        Config.getInstance().userDetail = response.body();
                        setData();
                    }
                });
    }

    /**
     * Needs Config's userDetail to be non-null, because every field is read from it without a
     * check, apart from the avatar and organization.
     */
    public void setData() {
        //头像
        if (Config.getInstance().userDetail.getAvatar() != null) {
            Glide.with(mContext).load(Config.getInstance().userDetail.getAvatar().getThumbnailUrl()).
                    into(headIv);
        }
        //用户名
        nameTv.setText(Config.getInstance().userDetail.getUserName());
        //数值
        scaleTv.setText(Config.getInstance().userDetail.getOverallActiveIndex() + "");
        // The index is treated as a fraction: 0.756 becomes 75 after scaling and truncation, while
        // scaleTv shows the raw "0.756".
        progressBar.setProgress((int) (Config.getInstance().userDetail.getOverallActiveIndex() * 100.0));
        String coverageStr = getResources().getString(R.string.me_coverage);
        String followersStr = getResources().getString(R.string.me_followers);
        String followingStr = getResources().getString(R.string.me_following);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);

        // Each span starts at the label's length, so only the newline and the value are styled.
        // For example, with an 8-character label and coverage 42, the text is "label\n42%", 12
        // characters long, and both spans cover 8 to 12.
        SpannableString coverageSs = new SpannableString(coverageStr + "\n" + Config.getInstance().userDetail.getOverallCoverage() + "%");
        coverageSs.setSpan(colorSpan, coverageStr.length(), coverageSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coverageSs.setSpan(sizeSpan, coverageStr.length(), coverageSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coverageTv.setText(coverageSs);

        SpannableString followersSs = new SpannableString(followersStr + "\n" + Config.getInstance().userDetail.getFollowerCount());
        followersSs.setSpan(colorSpan, followersStr.length(), followersSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        followersSs.setSpan(sizeSpan, followersStr.length(), followersSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        followersTv.setText(followersSs);

        SpannableString followingSs = new SpannableString(followingStr + "\n" + Config.getInstance().userDetail.getFolloweeCount());
        followingSs.setSpan(colorSpan, followingStr.length(), followingSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        followingSs.setSpan(sizeSpan, followingStr.length(), followingSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        followingTv.setText(followingSs);
        //个人隐私
        permissionStr=Config.getInstance().userDetail.getMemberPermission();
        // Only the exact string "Private" selects the private label. Null or any other value shows
        // public.
        if ("Private".equals(permissionStr)) {
            accountTv.setText(R.string.group_permission_private);
        } else {
            accountTv.setText(R.string.group_permission_public);
        }
        //公司
        if (Config.getInstance().userDetail.getLinkedOrganization() != null) {
            // Cleared when there is no linked organization, so a later redraw doesn't leave an
            // earlier email in place.
            enterpriseTv.setText(Config.getInstance().userDetail.getLinkedOrganization().getEmail());
        } else {
            enterpriseTv.setText("");
        }
        //版本
        aboutTv.setText(DeviceTools.getVersionName(mContext));
    }

    @OnClick({R.id.report_layout, R.id.account_layout, R.id.enterprise_layout, R.id.about_layout
            , R.id.progress_bar, R.id.scale_tv, R.id.name_tv, R.id.head_iv, R.id.settings_layout,
            R.id.followers_tv,R.id.following_tv})
    public void onViewClicked(View view) {
        // The avatar, name, index text and progress bar all open the profile screen for a result.
        // Most other rows start their screen without expecting a result.
        switch (view.getId()) {
            case R.id.head_iv:
            case R.id.name_tv:
            case R.id.scale_tv:
            case R.id.progress_bar:
                Intent profile = new Intent(mContext, MyProfileActivity.class);
                startActivityForResult(profile, REQUEST_PROFILE);
                break;
            case R.id.report_layout:
                Intent report = new Intent(mContext, HistoryReportActivity.class);
                startActivity(report);
                break;
            case R.id.account_layout:
                Intent intent = new Intent(mContext, AccountTypeActivity.class);
                startActivityForResult(intent, REQUEST_ACCOUNT_TYPE);
                break;
            case R.id.enterprise_layout:
                Intent enterprise = new Intent(mContext, ForgotActivity.class);
                // The extra "type" = 2 is handed to the launched screen, and its OK result comes
                // back under REQUEST_ENTERPRISE.
                enterprise.putExtra("type", 2);
                startActivityForResult(enterprise, REQUEST_ENTERPRISE);
                break;
            case R.id.about_layout:
                Intent about = new Intent(mContext, AboutActivity.class);
                startActivity(about);
                break;
            case R.id.settings_layout:
                Intent setting = new Intent(mContext, SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.followers_tv:
                Intent followers = new Intent(mContext, FollowActivity.class);
                startActivity(followers);
                break;
            case R.id.following_tv:
                Intent following = new Intent(mContext, FollowActivity.class);
                // Followers and following open the same screen. Only the "isFollowing" extra,
                // absent for followers, tells them apart.
                following.putExtra("isFollowing",true);
                startActivity(following);
                break;
        }
    }
    /**
     * Sends {"memberPermission": value} as a JSON PUT. The response body is ignored, and on
     * success the whole member is refetched, so the privacy label shows the server's stored value
     * rather than the local one.
     */
    public void putMemberPermission(String permissionStr) {
        JSONObject object = new JSONObject();
        try {
            // The key is a constant, so the catch only logs and the request is still sent.
            object.put("memberPermission", permissionStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<UserDetail>put("https://api.app.example/v2/members/permission")
                .tag(mContext)
                .upJson(object.toString())
                .execute(new DialogCallback<UserDetail>((Activity) mContext, UserDetail.class) {
                    @Override
                    public void onSuccess(final Response<UserDetail> response) {
                        getUserDetail();
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. The avatar is read from the shared userDetail, not
        // from the returned Intent, so only changes made to that object show up.
        if (requestCode == REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
        	//头像
            if (Config.getInstance().userDetail.getAvatar() != null) {
                Glide.with(mContext).load(Config.getInstance().userDetail.getAvatar().getThumbnailUrl()).
                        into(headIv);
            }
        }else if(requestCode == REQUEST_ACCOUNT_TYPE && resultCode == Activity.RESULT_OK){
        	//隐私设置
            permissionStr=data.getStringExtra("permissionStr");
            putMemberPermission(permissionStr);
        }else if(requestCode == REQUEST_ENTERPRISE && resultCode == Activity.RESULT_OK){
            // Redraws every field from the cached userDetail, without a new fetch.
            setData();
        }
    }
}
