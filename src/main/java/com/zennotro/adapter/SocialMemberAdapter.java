/*
 * Binds one follow/follower row per UserFollow.Follow: convert picks which of the pending label
 * and the follow button to show from the apply status, loads the avatar through Glide, builds a
 * location line and colors the name and location by whether the viewer may open the member's
 * detail. A tap on the follow button goes to the single OnFollowListener registered through
 * setOnFollowListener, along with the row position; until one is set, taps do nothing.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserFollow;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class SocialMemberAdapter extends BaseQuickAdapter<UserFollow.Follow> {
    private Context mContext;

    private OnFollowListener onFollowListener;

    public SocialMemberAdapter(Context context, List data) {
        super(R.layout.item_social_member, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserFollow.Follow item) {
        // The position is captured when the row is bound, so the listener later receives the
        // layout position from bind time rather than from tap time.
        final int pos = helper.getLayoutPosition();
        // "Approved" hides both controls, "Pending" shows only status_tv, and any other status,
        // including null, shows the follow button and attaches its click handler.
        if ("Approved".equals(item.getApplyStatus())){
            // 已经关注
            helper.setVisible(R.id.status_tv, false);
            helper.setVisible(R.id.follow_tv, false);
        }else if ("Pending".equals(item.getApplyStatus())) {
            helper.setVisible(R.id.status_tv, true);
            helper.setVisible(R.id.follow_tv, false);
        }else {
            // 未关注
            helper.setVisible(R.id.status_tv, false);
            helper.setVisible(R.id.follow_tv, true);

            helper.setOnClickListener(R.id.follow_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFollowListener != null){
                        onFollowListener.onFollow(v, pos);
                    }
                }
            });
        }

        RoundImageView headIv = helper.getView(R.id.head_iv);
        // With no avatar object the placeholder drawable is loaded explicitly, so the image view
        // is given a new request instead of keeping whatever it showed for an earlier row.
        if (item.getAvatar() != null) {
            Glide.with(mContext)
                    .load(item.getAvatar().getThumbnailUrl())
                    .error(R.mipmap.sign_up_photo_img)
                    .placeholder(R.mipmap.sign_up_photo_img)
                    .into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }


        helper.setText(R.id.name_tv, item.getName());

        // The first usable pair wins, in the order city+state, city+country, state+country, then
        // country alone; e.g. empty city, state "Ontario", country "Canada" gives "Ontario,
        // Canada". With none of these, or no address at all, the unknown string is shown.
        if (item.getAddress() != null) {
            if (!StrUtil.isEmpty(item.getAddress().getCity())
                    && !StrUtil.isEmpty(item.getAddress().getState())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCity() + ", "
                        + item.getAddress().getState());
            } else if (!StrUtil.isEmpty(item.getAddress().getCity())
                    && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCity() + ", "
                        + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getState())
                    && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getState() + ", "
                        + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCountry());
            } else {
                helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }


        // getPermission() is dereferenced without a check, so each item must carry a permission
        // object; members whose detail can be viewed get the accent color on the name, the others
        // are shown only in gray tones.
        if(item.getPermission().isCanViewDetail()) {
            helper.setTextColor(
                    R.id.name_tv,
                    mContext.getResources().getColor(R.color.colorAccent));
            helper.setTextColor(
                    R.id.loca_tv,
                    mContext.getResources().getColor(R.color.gray_tip));
        }else{
            helper.setTextColor(
                    R.id.name_tv,
                    mContext.getResources().getColor(R.color.gray_tip));
            helper.setTextColor(
                    R.id.loca_tv,
                    mContext.getResources().getColor(R.color.gray_white));
        }
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    /**
     * Implemented by the host screen to act on a follow tap; position is the layout position
     * captured in convert.
     */
    public interface OnFollowListener{
        void onFollow(View v, int position);
    }

}
