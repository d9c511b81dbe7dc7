/*
 * Binds follower and following entries to rows with an avatar, a name and a location line. The
 * location line is built from whichever address parts are present, and falls back to an "unknown"
 * string.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserFollow;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;

import java.util.List;

/**
 * 粉丝和关注适配器
 */
public class FollowAdapter extends BaseQuickAdapter<UserFollow.Follow> {

    private Context mContext;

    public FollowAdapter(Context context, List data) {
        super(R.layout.item_me_follow, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollow.Follow item) {
        RoundImageView headIv = (RoundImageView) helper.getView(R.id.head_iv);

        // The placeholder image is loaded when there is no avatar or its thumbnail URL is empty.
        // Either way a load is issued, so a recycled row gets a new image.
        if (item.getAvatar() != null && !StrUtil.isEmpty(item.getAvatar().getThumbnailUrl())) {
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl()).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }

        helper.setText(R.id.name_tv, item.getName());

        // Pairs are tried in order: city+state, city+country, state+country, then country alone.
        // With an empty city, state "S" and country "C", the text is "S, C". Every branch sets the
        // text, including the null-address case.
        if (item.getAddress() != null) {
            if (!StrUtil.isEmpty(item.getAddress().getCity()) && !StrUtil.isEmpty(item.getAddress().getState())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCity() + ", " + item.getAddress().getState());
            } else if (!StrUtil.isEmpty(item.getAddress().getCity()) && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCity() + ", " + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getState()) && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getState() + ", " + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.loca_tv, item.getAddress().getCountry());
            } else {
                helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }

    }
}
