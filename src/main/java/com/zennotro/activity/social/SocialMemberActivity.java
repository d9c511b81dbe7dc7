/*
 * Shows another member's profile. It reads a member id from the launching intent, fetches that
 * member's details over HTTP, and fills the header with the name, follower counts, avatar and a
 * location line. A two-tab pager holds the member's plan logs and posts, and the compact title bar
 * is shown only when the app bar is fully collapsed. The shared userDetail field is set when the
 * fetch succeeds, and it drives the follow/unfollow toggle, the full-size avatar view and the
 * follower count; follow and unFollow update that count locally after their requests succeed. The
 * message button asks the server for a message box holding both members and then opens the
 * conversation screen.
 */
package com.zennotro.activity.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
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
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.MsgInbox;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.home.HomePostFragment;
import com.zennotro.fragment.social.MemberLogsFragment;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialMemberActivity extends BaseActivity{

    @BindView(R.id.head_iv) RoundImageView headIv;
    @BindView(R.id.name_tv) TextView nameTv;
    @BindView(R.id.loca_tv) TextView locaTv;
    @BindView(R.id.unfollow_layout) FrameLayout unfollowLayout;
    @BindView(R.id.msg_layout) FrameLayout msgLayout;
    @BindView(R.id.following_tv) TextView followingTv;
    @BindView(R.id.following_layout) LinearLayout followingLayout;
    @BindView(R.id.follows_tv) TextView followsTv;
    @BindView(R.id.member_tab) TabLayout memberTab;
    @BindView(R.id.member_pager) ViewPager memberPager;
    @BindView(R.id.left_iv) ImageView leftIv;
    @BindView(R.id.unfollow_tv) TextView unfollowTv;
    @BindView(R.id.back_iv) ImageView backIv;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.title_layout) RelativeLayout titleLayout;
    @BindView(R.id.head_layout) RelativeLayout headLayout;
    @BindView(R.id.bar_layout) AppBarLayout barLayout;
    @BindView(R.id.action_layout) LinearLayout actionLayout;

    /**
     * Tab titles, filled in initData; the array length also sets the page count.
     */
    private String[] mTitle = new String[2];
    /**
     * Created lazily by the pager adapter and kept, so later getItem calls return the same
     * instance instead of building a new fragment.
     */
    private MemberLogsFragment logsFragment;
    private HomePostFragment postFragment;
    /**
     * Null until getUserDetail succeeds, so click handlers check it before use; follow and
     * unFollow change it in place to mirror the server state without refetching.
     */
    private UserDetail userDetail;
    /**
     * Id of the member being viewed, taken from the "memberId" intent extra and used in the fetch
     * and unfollow URLs, the follow body, the message box request and both tab fragments.
     */
    private String memberId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_member;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // memberId must be read before initData, which compares it to the current user and passes
        // it to the tab fragments.
        memberId = getIntent().getStringExtra("memberId");
        initData();
        // Without a connection the pager is still set up, but the header stays empty and
        // userDetail stays null, so taps on the avatar and the follow button do nothing.
        if (DeviceTools.isConnected(mContext)) {
            getUserDetail();
        }else{
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    private void initData() {
        // When the profile is the current user's own, the follow and message actions are hidden.
        if(Config.getInstance().userDetail.getId().equals(memberId)){
            actionLayout.setVisibility(View.GONE);
        }

        mTitle[0] = getResources().getString(R.string.social_member_plan_logs);
        mTitle[1] = getResources().getString(R.string.social_member_posts);
        memberPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index within the two titles.
                return mTitle[position % mTitle.length];
            }

            @Override
            public Fragment getItem(int position) {
                // A position other than 0 or 1 would return null; getCount limits positions to
                // those two.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (logsFragment == null) {
                            logsFragment = new MemberLogsFragment();
                            logsFragment.setMemberId(memberId);
                        }
                        fragment = logsFragment;
                        break;
                    case 1:
                        if (postFragment == null)
                            postFragment = new HomePostFragment(memberId, false);
                        fragment = postFragment;
                        break;
                }
                return fragment;
            }


            @Override
            public int getCount() {
                return mTitle.length;
            }
        });
        // The tabs take their labels from getPageTitle.
        memberTab.setupWithViewPager(memberPager);

        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // verticalOffset is 0 when the bar is expanded and reaches minus getTotalScrollRange
            // when it is collapsed; with a range of 300 px, only an offset of -300 shows the title
            // bar.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Show the compact title bar only when the app bar is fully collapsed
                if (verticalOffset == -barLayout.getTotalScrollRange()) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getUserDetail(){
        // The request is tagged with this activity; on success the parsed body becomes userDetail
        // and setData fills the views, while failures are left to JsonCallback.
        OkGo.<UserDetail>get("https://api.social-app.example/v2/members/" + memberId)
                .tag(this)
                .execute(new JsonCallback<UserDetail>(this, UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        userDetail = response.body();
                        setData();
                    }
                });
    }

    public void setData(){
        nameTv.setText(userDetail.getName());
        titleTv.setText(userDetail.getName());
        // Appending an empty string passes the numeric count to setText as text, so it is not
        // taken as a resource id.
        followsTv.setText(userDetail.getFollowerCount()+"");
        followingTv.setText(userDetail.getFolloweeCount()+"");
        // Without an avatar the image view keeps its layout image; when there is one, the same
        // mipmap is shown while loading and if loading fails.
        if(userDetail.getAvatar() != null ){
            Glide.with(mContext)
                    .load(userDetail.getAvatar().getThumbnailUrl())
                    .error(R.mipmap.sign_up_photo_img)
                    .placeholder(R.mipmap.sign_up_photo_img)
                    .into(headIv);
        }
        // Any status other than "Approved", null included, switches the button to the green follow
        // style; an approved status leaves the button as the layout defines it.
        if(!"Approved".equals(userDetail.getApplyStatus())){
            unfollowTv.setText(R.string.member_follow);
            unfollowTv.setTextColor(getResources().getColor(R.color.green));
            unfollowTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.add_social_icon,0,0,0);
        }
        if (userDetail.getAddress() != null) {
            // The location uses the first complete pair in this order: city with state, city with
            // country, state with country, then country alone. For example, city "Lyon" with an
            // empty state and country "France" gives "Lyon, France"; if nothing matches, the
            // unknown label is shown.
            if (!StrUtil.isEmpty(userDetail.getAddress().getCity()) && !StrUtil.isEmpty(userDetail.getAddress().getState())) {
                locaTv.setText(userDetail.getAddress().getCity() + ", " + userDetail.getAddress().getState());
            } else if (!StrUtil.isEmpty(userDetail.getAddress().getCity()) && !StrUtil.isEmpty(userDetail.getAddress().getCountry())) {
                locaTv.setText(userDetail.getAddress().getCity() + ", " + userDetail.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(userDetail.getAddress().getState()) && !StrUtil.isEmpty(userDetail.getAddress().getCountry())) {
                locaTv.setText(userDetail.getAddress().getState() + ", " + userDetail.getAddress().getCountry());
            }else if(!StrUtil.isEmpty(userDetail.getAddress().getCountry())){
                locaTv.setText(userDetail.getAddress().getCountry());
            }else{
                locaTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            locaTv.setText(R.string.me_followers_item_unknown);
        }
    }

    @OnClick({R.id.back_iv, R.id.left_iv, R.id.unfollow_layout, R.id.msg_layout, R.id.head_iv})
    public void onViewClicked(final View view) {

        switch (view.getId()){
            case R.id.back_iv:
            case R.id.left_iv:
                finish();
                break;
            case R.id.head_iv:
                // Opens the full-size avatar URL, not the thumbnail shown in the header, as a
                // one-image list.
                if (userDetail != null && userDetail.getAvatar() != null) {
                    Intent intent = new Intent(mContext, ViewImageActivity.class);
                    ArrayList<ImgData> imgList = new ArrayList<ImgData>();
                    ImgData imgData = new ImgData();
                    imgData.setUrl(userDetail.getAvatar().getUrl());
                    imgList.add(imgData);
                    intent.putExtra("imgList", imgList);
                    startActivity(intent);
                }


                break;
            case R.id.unfollow_layout:
                // Ignored until the member details have loaded, because the current follow state
                // is unknown before then.
                if (userDetail == null) {
                    break;
                }
                // Unfollowing asks for confirmation first, while following is sent at once.
                if("Approved".equals(userDetail.getApplyStatus())){
                    AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);
                    delBuilder.setMessage(R.string.member_unfollow_warn);
                    delBuilder.setNegativeButton(R.string.cancel, null);
                    delBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            unFollow();
                        }
                    });
                    delBuilder.show();
                }else{
                    follow();
                }
                break;
            case R.id.msg_layout:
                createChat();
                break;
        }
    }

    public void createChat(){
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // The box request lists the viewed member and the current user, whose id comes from
            // the stored "userId" preference.
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                array.put(memberId);
                array.put(PreferenceUtils.getString(mContext,"userId"));
                object.put("allMemberIds",array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<MsgInbox.Inbox>post("https://api.social-app.example/v2/messages/boxes")
                    .tag(this)
                    .upJson(object)
                    .execute(new DialogCallback<MsgInbox.Inbox>(this, MsgInbox.Inbox.class) {
                        @Override
                        public void onSuccess(Response<MsgInbox.Inbox> response) {
                            MsgInbox.Inbox data = response.body();
                            String chaturl = "";
                            // The box avatar uses the thumbnail URL, falls back to the full URL,
                            // and stays empty if neither is set.
                            if (data.getBoxAvatar() != null) {
                                if (!StrUtil.isEmpty(data.getBoxAvatar().getThumbnailUrl())) {
                                    chaturl = data.getBoxAvatar().getThumbnailUrl();
                                } else if (!StrUtil.isEmpty(data.getBoxAvatar().getUrl())) {
                                    chaturl = data.getBoxAvatar().getUrl();
                                }
                            }
                            // The other participant is the first member whose id differs from the
                            // box owner's; if none is found, chatuid stays empty.
                            String userMeId = data.getOwnerId();
                            String chatuid = "";
                            if(data.getMembers() != null){
                                int size = data.getMembers().size();
                                for(int i=0;i<size;i++){
                                    MsgInbox.MsgMember member = data.getMembers().get(i);
                                    if(!userMeId.equals(member.getMemberId())){
                                        chatuid = member.getMemberId();
                                        break;
                                    }
                                }
                            }

                            Intent intent = new Intent(mContext, ConversationSingleActivity.class);
                            intent.putExtra("chatsid", data.getId());
                            intent.putExtra("chaturl", chaturl);
                            intent.putExtra("chatuid",chatuid);
                            intent.putExtra("chatname", data.getBoxName());
                            startActivity(intent);
                            // This profile screen closes once the conversation screen is started.
                            finish();
                        }
                    });
        }
    }

    public void follow(){
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("memberId", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The member to follow is sent as a JSON body with a single "memberId" key.
            OkGo.<Object>post("https://api.social-app.example/v2/followers")
                    .tag(this)
                    .upJson(object)
                    .execute(new DialogCallback<Object>(this) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            // The status becomes "Approved", so the next tap asks to unfollow, and
                            // the shown follower count rises by one to match.
                            userDetail.setApplyStatus("Approved");
                            userDetail.setFollowerCount(userDetail.getFollowerCount()+1);
                            followsTv.setText(userDetail.getFollowerCount() + "");
                            unfollowTv.setText(R.string.member_unfollow);
                            unfollowTv.setTextColor(getResources().getColor(R.color.colorAccent));
                            unfollowTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unfollow_icon, 0, 0, 0);
                        }
                    });
        }
    }

    public void unFollow(){
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Unfollowing names the followee in the path and sends no body.
            OkGo.<Object>delete("https://api.social-app.example/v2/followers/followee/" + memberId)
                    .tag(this)
                    .execute(new DialogCallback<Object>(this) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            // This mirrors follow: "Cancel" is treated as not following by setData
                            // and the click handler, and the follower count drops by one.
                            userDetail.setApplyStatus("Cancel");
                            userDetail.setFollowerCount(userDetail.getFollowerCount()-1);
                            followsTv.setText(userDetail.getFollowerCount() + "");
                            unfollowTv.setText(R.string.member_follow);
                            unfollowTv.setTextColor(getResources().getColor(R.color.green));
                            unfollowTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.add_social_icon, 0, 0, 0);
                        }
                    });
        }
    }

}
