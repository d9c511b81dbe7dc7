/*
 * Lists the user's groups with avatar, name, member count and location, and checks the group whose
 * id equals groupId. setChecked changes that id and rebinds every row, so the check moves as a
 * single selection when ids are distinct.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserGroup;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class ShareMyGroupAdapter extends BaseQuickAdapter<UserGroup.Group> {

    private Context mContext;

    public ShareMyGroupAdapter(Context mContext, List data) {
        super(R.layout.item_share_my_group, data);
        this.mContext = mContext;
    }

    private String groupId = "";

    @Override
    protected void convert(BaseViewHolder helper, UserGroup.Group item) {
        // The item id is the receiver of equals, so a null id passed to setChecked just leaves
        // every row unchecked.
        if (item.getId().equals(groupId)) {
            helper.setChecked(R.id.check_tv, true);
        } else {
            helper.setChecked(R.id.check_tv, false);
        }
        ImageView headIv = helper.getView(R.id.head_iv);
        if (item.getAvatar() != null) {
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl()).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.group_default_img).into(headIv);
        }
        helper.setText(R.id.name_tv, item.getName());
        // Prefixing "" turns the count into text; for example, 12 becomes "12".
        helper.setText(R.id.num_tv, "" + item.getMemberCount());
        if (item.getLocation() != null) {
            // Falls back from city+state to city+country, then state+country, then country, then
            // the localized unknown label. For example, an empty city with "Ontario" and "CA"
            // shows "Ontario, CA".
            if (!StrUtil.isEmpty(item.getLocation().getCity()) && !StrUtil.isEmpty(item.getLocation().getState())) {
                helper.setText(R.id.loca_tv, item.getLocation().getCity() + ", " + item.getLocation().getState());
            } else if (!StrUtil.isEmpty(item.getLocation().getCity()) && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.loca_tv, item.getLocation().getCity() + ", " + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getState()) && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.loca_tv, item.getLocation().getState() + ", " + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.loca_tv, item.getLocation().getCountry());
            } else {
                helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.loca_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }
    }

    public void setChecked(String gId) {
        groupId = gId;
        notifyDataSetChanged();
    }
}
