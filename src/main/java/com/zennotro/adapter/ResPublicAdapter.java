/*
 * Binds public resource entries into list rows showing the title, body text, a location line, the
 * first attached image and the last-modified time. There is no avatar or editor name. The date
 * pattern is fixed once in the constructor from the device country.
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

import java.util.List;

public class ResPublicAdapter extends BaseQuickAdapter<ResPublic.PublicData> {

    private Context mContext;

    public ResPublicAdapter(Context mContext, List data) {
        super(R.layout.item_res_public, data);
        this.mContext = mContext;
        // "CN" switches to the year-first pattern. Any other country, or null, keeps the
        // month-first default.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
    }

    /**
     * This initializer runs before the constructor body, which is why the constructor can override
     * it.
     */
    String formatStr = "MM-dd-yyyy HH:mm";

    @Override
    protected void convert(BaseViewHolder helper, ResPublic.PublicData item) {
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.intro_tv, item.getBody());
        if (item.getAddress() != null) {
            // Tries city+state, then city+country, then state+country, then country alone. For
            // example, an empty city with state "Ontario" and country "CA" shows "Ontario, CA".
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
        ImageView publicIv = helper.getView(R.id.public_iv);
        // A null or empty image list hides the view so a recycled row shows no stale image.
        if (item.getImages() != null && item.getImages().size() > 0) {
            publicIv.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getImages().get(0).getThumbnailUrl()).into(publicIv);
        } else {
            publicIv.setVisibility(View.GONE);
        }
        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getLastModifiedDate()));
    }
}
