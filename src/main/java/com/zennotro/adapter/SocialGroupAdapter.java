/*
 * Lists social groups with a join control, avatar, location, founding year, enterprise tag and
 * colors that depend on view permission. The join button shows only for groups with no approved or
 * pending application. Its tap reports the row position to the one registered OnJoinListener.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserGroup;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class SocialGroupAdapter extends BaseQuickAdapter<UserGroup.Group> {

    private Context mContext;

    public SocialGroupAdapter(Context mContext, List data) {
        super(R.layout.item_social_group, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroup.Group item) {
        // Read at bind time and captured by the join listener, so the position matches the list as
        // last bound.
        final int pos = helper.getLayoutPosition();
        // Approved hides both controls and Pending shows only the status. Any other value,
        // including null, shows the join button.
        if ("Approved".equals(item.getApplyStatus())) {
            helper.setVisible(R.id.join_tv, false);
            helper.setVisible(R.id.status_tv, false);
        } else if ("Pending".equals(item.getApplyStatus())) {
            helper.setVisible(R.id.join_tv, false);
            helper.setVisible(R.id.status_tv, true);
        } else {
            helper.setVisible(R.id.join_tv, true);
            helper.setVisible(R.id.status_tv, false);
            // The listener is attached only in this branch. A row rebound into another state keeps
            // any earlier listener, but its join view is hidden.
            helper.setOnClickListener(R.id.join_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onJoinListener) {
                        onJoinListener.onJoin(v, pos);
                    }
                }
            });
        }
        ImageView headIv = helper.getView(R.id.head_iv);
        if (item.getAvatar() != null) {
            // The placeholder shows while loading and the error image when the URL fails, so the
            // default group image covers both cases.
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl())
                    .error(R.mipmap.group_default_img).placeholder(R.mipmap.group_default_img).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.group_default_img).into(headIv);
        }
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.num_tv, "" + item.getMemberCount());
        if (item.getLocation() != null) {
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
        // Only the year of the creation time is shown, joined to the localized label by a space.
        helper.setText(R.id.since_tv, mContext.getResources().getString(R.string.social_groups_since) + " " + StrUtil.formatLongToDate("yyyy", item.getCreatedDate()));
        // Other group types blank the field so a recycled row does not keep an earlier enterprise
        // tag.
        if ("Enterprise".equals(item.getGroupType())) {
            helper.setText(R.id.type_tv, "| " + mContext.getResources().getString(R.string.social_groups_enterprise));
        } else {
            helper.setText(R.id.type_tv, "");
        }
        // getPermission() is read without a null check, so every group needs a permission object.
        // Viewable groups get an accent name and gray location; others are dimmed one step each.
        if (item.getPermission().isCanViewDetail()) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.colorAccent));
            helper.setTextColor(R.id.loca_tv, mContext.getResources().getColor(R.color.gray_tip));
        } else {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.gray_tip));
            helper.setTextColor(R.id.loca_tv, mContext.getResources().getColor(R.color.gray_white));
        }
    }

    public interface OnJoinListener {
        void onJoin(View v, int position);
    }

    private OnJoinListener onJoinListener;

    public void setOnJoinListener(OnJoinListener onJoinListener) {
        this.onJoinListener = onJoinListener;
    }
}
