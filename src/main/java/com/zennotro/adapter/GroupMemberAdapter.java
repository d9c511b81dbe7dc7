/*
 * Binds group members to rows with a name, an admin badge and an avatar. Admin viewers also see
 * role and delete controls. These controls are hidden on the viewer's own row, which is found by
 * comparing the member id with the "userId" stored in preferences. Clicks on role or delete pass
 * the row's layout position to the registered OnMemberClickListener.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.GroupMember;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMember.Member> {

    private boolean isAdmin;
    private Context mContext;
    private OnMemberClickListener onMemberClickListener;

    public GroupMemberAdapter(Context context, List data, boolean isAdmin) {
        super(R.layout.item_group_member, data);
        mContext = context;
        this.isAdmin = isAdmin;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember.Member item) {
        // The position is captured at bind time and used by both click handlers.
        final int pos = helper.getLayoutPosition();

        helper.setText(R.id.name_tv, item.getName());
        // The badge shows only for the exact role string "Admin".
        if ("Admin".equals(item.getRoleType())) {
            helper.setVisible(R.id.role_tv, true);
        } else {
            helper.setVisible(R.id.role_tv, false);
        }
        RoundImageView headIv = (RoundImageView) helper.getView(R.id.head_iv);
        // A null avatar shows the placeholder image, so recycled rows don't keep another member's
        // photo.
        if (item.getAvatar() != null) {
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl()).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }

        if (isAdmin) {
            // userId is dereferenced, so the stored value must be non-null whenever isAdmin is
            // true.
            String userId = PreferenceUtils.getString(mContext, "userId");
            // An admin can't change the role of, or remove, their own membership row.
            if (userId.equals(item.getMemberId())) {
                helper.setVisible(R.id.right_layout, false);
            } else {
                helper.setVisible(R.id.right_layout, true);
                helper.setOnClickListener(R.id.role_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onRoleClick(v, pos);
                        }
                    }
                });

                helper.setOnClickListener(R.id.del_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onDelClick(v, pos);
                        }
                    }
                });
            }
        } else {
            helper.setVisible(R.id.right_layout, false);
        }

    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.onMemberClickListener = listener;
    }

    /**
     * Gives the host the row position for each action; the host maps it back to a member.
     */
    public interface OnMemberClickListener {

        void onRoleClick(View view, int pos);

        void onDelClick(View view, int pos);

    }
}
