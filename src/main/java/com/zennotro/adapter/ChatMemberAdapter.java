/*
 * Binds follow entries to member-picker rows that show a name and an avatar thumbnail. Rows whose
 * group apply status is "Approved" or "Invited" hide the checkbox, show a joined or invited label
 * and grey the name. Every other row shows a checkbox and an accent-coloured name. The checkbox is
 * ticked only on the row whose position equals checkPos, so at most one row looks selected.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserFollow;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class ChatMemberAdapter extends BaseQuickAdapter<UserFollow.Follow> {

    Context mContext;

    /**
     * Position of the single selected row; -1 matches no layout position, so no row starts ticked.
     */
    int checkPos = -1;

    public ChatMemberAdapter(Context context, List<UserFollow.Follow> data) {
        super(R.layout.item_select_member, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollow.Follow item) {
        helper.setText(R.id.member_tv, item.getName());

        RoundImageView memberIv = (RoundImageView) helper.getView(R.id.member_iv);
        if (item.getAvatar() != null) {
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl()).into(memberIv);
        } else {
            // Loading a null model replaces any pending request and clearing the image stops a
            // recycled row from showing the previous member's avatar.
            Glide.with(mContext).load((String) null).into(memberIv);
            memberIv.setImageResource(0);
        }

        // Status strings are compared exactly and constant-first, so a null status falls through
        // to the selectable branch.
        if ("Approved".equals(item.getGroupApplyStatus())) { // 已加入
            helper.setVisible(R.id.check_tv, false);
            helper.setVisible(R.id.status_tv, true);
            helper.setText(R.id.status_tv, mContext.getResources().getString(R.string.member_select_joined));
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.gray_tip));
        } else if ("Invited".equals(item.getGroupApplyStatus())) { // 已邀请
            helper.setVisible(R.id.check_tv, false);
            helper.setVisible(R.id.status_tv, true);
            helper.setText(R.id.status_tv, mContext.getResources().getString(R.string.member_select_invited));
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.gray_tip));
        } else {
            helper.setVisible(R.id.check_tv, true);
            helper.setVisible(R.id.status_tv, false);
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.colorAccent));

            // Layout position is compared with checkPos, so callers of setItemChecked must pass
            // positions on the same scale.
            int pos = helper.getLayoutPosition();
            if (pos == checkPos) {
                // Both branches set the checked state so a recycled row never keeps a tick from an
                // earlier binding.
                helper.setChecked(R.id.check_tv, true);
            } else {
                helper.setChecked(R.id.check_tv, false);
            }
        }

    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the old tick and draws the new one;
     * passing -1 clears the selection.
     */
    public void setItemChecked(int position) {
        checkPos = position;
        notifyDataSetChanged();
    }


}
