/*
 * Binds public resource entries into cards showing the title, a location line, the first attached
 * image, the publisher's avatar, the last editor's name and the last-modified time. The date
 * pattern is chosen once in the constructor from the device country, so the whole list uses one
 * format. The location falls back through pairs of city, state and country before showing a
 * localized "unknown" string.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.ResPublic;
import com.zennotro.bean.UserDetail;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class ResEnterpriseAdapter extends BaseQuickAdapter<ResPublic.PublicData> {

    private Context mContext;

    public ResEnterpriseAdapter(Context mContext, List data) {
        super(R.layout.item_res_enterprise, data);
        this.mContext = mContext;
        // For country code "CN" the year comes first. Any other result keeps the month-first
        // default, including null, because the literal is the receiver of equals.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
    }

    /**
     * Field initializers run before the rest of the constructor body, so this default is set first
     * and only replaced for "CN".
     */
    String formatStr = "MM-dd-yyyy HH:mm";

    @Override
    protected void convert(BaseViewHolder helper, ResPublic.PublicData item) {
        helper.setText(R.id.title_tv, item.getTitle());
        if (item.getAddress() != null) {
            // The first non-empty pair wins, in the order city+state, city+country, then
            // state+country, and finally country alone. For example, city "Austin", an empty state
            // and country "US" skip the first branch and show "Austin, US".
            if (!StrUtil.isEmpty(item.getAddress().getCity()) && !StrUtil.isEmpty(item.getAddress().getState())) {
                helper.setText(R.id.location_tv, item.getAddress().getCity() + ", " + item.getAddress().getState());
            } else if (!StrUtil.isEmpty(item.getAddress().getCity()) && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.location_tv, item.getAddress().getCity() + ", " + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getState()) && !StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.location_tv, item.getAddress().getState() + ", " + item.getAddress().getCountry());
            } else if (!StrUtil.isEmpty(item.getAddress().getCountry())) {
                helper.setText(R.id.location_tv, item.getAddress().getCountry());
            } else {
                helper.setText(R.id.location_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.location_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }
        ImageView enterpriseIv = helper.getView(R.id.enterprise_iv);
        // Only the first image is shown. The view is hidden when there are none so that a recycled
        // row does not keep the previous item's picture.
        if (item.getImages() != null && item.getImages().size() > 0) {
            enterpriseIv.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getImages().get(0).getThumbnailUrl()).into(enterpriseIv);
        } else {
            enterpriseIv.setVisibility(View.GONE);
        }
        RoundImageView headIv = helper.getView(R.id.head_iv);
        // Without an avatar, a bundled placeholder is loaded, so the head view never keeps another
        // row's picture.
        if (item.getPublishedMemberAvatar() != null) {
            Glide.with(mContext).load(item.getPublishedMemberAvatar().getThumbnailUrl()).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }
        helper.setText(R.id.name_tv, item.getLastModifiedName());
        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getLastModifiedDate()));
    }
}
