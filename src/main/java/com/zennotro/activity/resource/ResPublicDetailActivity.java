/*
 * Shows one public message passed in the intent: an image carousel when it has images, then title,
 * location, author avatar, name, modification time, HTML body and a chat button. isPublic picks
 * which header and fields are visible. initView has to run first because it reads publicData,
 * which the banner setup and setData then use. The chat button asks the server for a message box
 * holding the author and the current user, opens that conversation and closes this screen.
 */
package com.zennotro.activity.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.MsgInbox;
import com.zennotro.bean.ResPublic;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResPublicDetailActivity extends BaseActivity implements OnBannerListener{

    @BindView(R.id.public_banner)
    Banner publicBanner;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.line_iv)
    ImageView lineIv;
    @BindView(R.id.head_iv)
    RoundImageView headIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.hr_tv)
    TextView hrTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.msg_iv)
    ImageView msgIv;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.desc_layout)
    LinearLayout descLayout;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.detail_title_tv)
    TextView detailTitleTv;
    /**
     * Image URLs shown by the banner.
     */
    ArrayList<String> images;
    /**
     * Built in the same loop and order as images, so a banner position indexes the matching entry
     * here for the image viewer.
     */
    ArrayList<ImgData> imgDatas;
    private ResPublic.PublicData publicData;
    /**
     * Date pattern for the modification time; initView switches it to year-first when the device
     * country is "CN".
     */
    String formatStr = "MM-dd-yyyy HH:mm";
    private boolean isPublic;
    @BindView(R.id.nav_left_iv)
    ImageView navLeftIv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_res_public_detail;
    }

    /**
     * Without images the banner and its back icon are hidden and the title bar is shown,
     * overriding whatever initView chose from isPublic.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        if (publicData.getImages() != null && publicData.getImages().size() > 0) {
            initBanner();
        } else {
            navLeftIv.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            publicBanner.setVisibility(View.GONE);
        }
        setData();
    }

    private void initView() {
        // A missing extra counts as false, giving the alternate layout without location or
        // description.
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        publicData = (ResPublic.PublicData) getIntent().getSerializableExtra("publicData");
        // The public layout shows location, divider, description and the back icon on the banner,
        // and hides hrTv and the title bar.
        if (isPublic) {
            locationTv.setVisibility(View.VISIBLE);
            lineIv.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            hrTv.setVisibility(View.GONE);
            navLeftIv.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        } else {
            locationTv.setVisibility(View.GONE);
            lineIv.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
            hrTv.setVisibility(View.VISIBLE);
            navLeftIv.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        titleTv.setText(R.string.resource_detail_title);
        // No chat button on one's own post
        if (publicData.getCreatedId().equals(
                PreferenceUtils.getString(mContext, "userId"))) {
            msgIv.setVisibility(View.GONE);
        }
        // Only the country code "CN" changes the pattern; every other country keeps
        // month-day-year.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
    }

    public void initBanner() {

        images = new ArrayList<>();
        imgDatas = new ArrayList<>();

        // One pass fills both lists, so the third image sits at index 2 in each.
        for (UserDetail.Avatar avatar : publicData.getImages()) {
            images.add(avatar.getUrl());
            ImgData imgData = new ImgData();
            imgData.setId(avatar.getId());
            imgData.setName(avatar.getName());
            imgData.setUrl(avatar.getUrl());
            imgData.setThumbnailUrl(avatar.getThumbnailUrl());
            imgDatas.add(imgData);
        }

        publicBanner.setImages(images);
        publicBanner.setOnBannerListener(this);
        publicBanner.setBannerStyle(1);
        publicBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide loads each URL the banner hands over into its image view.
                Glide.with(mContext).load(path).into(imageView);
            }
        });
        publicBanner.setBannerAnimation(Transformer.Default);
        publicBanner.isAutoPlay(true);
        publicBanner.setDelayTime(1500);
        publicBanner.setIndicatorGravity(1);

        publicBanner.start();

    }

    public void setData() {
        // Location uses the first pair that has both parts: city and state, else city and country,
        // else state and country, else country alone, else the unknown label. For example a city
        // of Lyon, no state and a country of France gives "Lyon, France". A null address also
        // shows the unknown label.
        detailTitleTv.setText(publicData.getTitle());
        if (publicData.getAddress() != null) {
            if (!StrUtil.isEmpty(publicData.getAddress().getCity())
                    && !StrUtil.isEmpty(publicData.getAddress().getState())) {
                locationTv.setText(publicData.getAddress().getCity() + ", "
                        + publicData.getAddress().getState());
            } else if (!StrUtil.isEmpty(publicData.getAddress().getCity())
                    && !StrUtil.isEmpty(publicData.getAddress().getCountry())) {
                locationTv.setText(publicData.getAddress().getCity() + ", "
                        + publicData.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(publicData.getAddress().getState())
                    && !StrUtil.isEmpty(publicData.getAddress().getCountry())) {
                locationTv.setText(publicData.getAddress().getState() + ", "
                        + publicData.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(publicData.getAddress().getCountry())) {
                locationTv.setText(publicData.getAddress().getCountry());
            } else {
                locationTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            locationTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
        }

        // Without a published avatar the head image keeps what the layout gives it.
        if (publicData.getPublishedMemberAvatar() != null) {
            Glide.with(mContext).load(publicData.getPublishedMemberAvatar().getThumbnailUrl()).into(headIv);
        }

        nameTv.setText(publicData.getLastModifiedName());
        timeTv.setText(StrUtil.formatLongToDate(formatStr, publicData.getLastModifiedDate()));
        // The body is rendered as HTML; an empty body leaves the description text unchanged.
        if (!StrUtil.isEmpty(publicData.getBody())) {
            descTv.setText(Html.fromHtml(publicData.getBody()));
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(mContext, ViewImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("imgList", imgDatas);
        mContext.startActivity(intent);
    }

    @OnClick({R.id.msg_iv, R.id.left_iv, R.id.nav_left_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.msg_iv:
                createChat();
                break;
            case R.id.left_iv:
            // Both back icons close the screen, whichever layout is showing.
            case R.id.nav_left_iv:
                finish();
                break;
        }
    }

    public void createChat() {
        // The member list holds the author id, then the current user id. A JSONException is only
        // logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(publicData.getCreatedId());
            array.put(PreferenceUtils.getString(mContext, "userId"));
            jsonObject.put("allMemberIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<MsgInbox.Inbox>post("https://api.service.example/v2/messages/boxes")
                .tag(this)
                .upJson(jsonObject)
                .execute(new DialogCallback<MsgInbox.Inbox>(this, MsgInbox.Inbox.class) {
                    @Override
                    public void onSuccess(Response<MsgInbox.Inbox> response) {
                        MsgInbox.Inbox inbox = response.body();
                        String url = "";
                        // The conversation avatar prefers the box's thumbnail, then its full URL.
                        if (inbox.getBoxAvatar() != null) {
                            if (! StrUtil.isEmpty(inbox.getBoxAvatar().getThumbnailUrl())) {
                                url = inbox.getBoxAvatar().getThumbnailUrl();
                            } else if (! StrUtil.isEmpty(inbox.getBoxAvatar().getUrl())) {
                                url = inbox.getBoxAvatar().getUrl();
                            }
                        }

                        // The chat partner is the first member who is not the box owner
                        String userId = inbox.getOwnerId();
                        String createUid = "";
                        // A null member list, or one with only the owner, leaves no partner id.
                        if (inbox.getMembers() != null) {
                            int size = inbox.getMembers().size();
                            for (int i = 0; i < size; i++) {
                                MsgInbox.MsgMember msgMember = inbox.getMembers().get(i);
                                if (! userId.equals(msgMember.getMemberId())) {
                                    createUid = msgMember.getMemberId();
                                    break;
                                }
                            }
                        }
                        Intent intent = new Intent(mContext, ConversationSingleActivity.class);

                        intent.putExtra("chatsid", inbox.getId());
                        intent.putExtra("chaturl", url);
                        intent.putExtra("chatuid", createUid);
                        intent.putExtra("chatname", inbox.getBoxName());
                        startActivity(intent);
                        // Finishing here means leaving the conversation skips this detail screen.
                        finish();
                    }
                });
    }
}
