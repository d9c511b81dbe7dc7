/*
 * Lists followed members for picking into a group. Members already joined or invited get a gray
 * name and a status label instead of a checkbox; others get a checkbox whose state is read from
 * mSelectedPositions by adapter position. setItemChecked only records state without rebinding, and
 * getSelectedItem walks every data position to collect the member ids of checked rows.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserFollow;
import com.zennotro.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberAdapter extends BaseQuickAdapter<UserFollow.Follow> {
    /**
     * Keyed by position, not member id, so a selection refers to a row index and no longer matches
     * the same member if items are inserted, removed or reordered. Positions never set read as
     * false.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    Context mContext;

    public SelectMemberAdapter(Context mContext, List<UserFollow.Follow> data) {
        super(R.layout.item_select_member, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollow.Follow item) {
        helper.setText(R.id.member_tv, item.getName());
        RoundImageView memberIv = helper.getView(R.id.member_iv);
        if (item.getAvatar() != null) {
            Glide.with(mContext).load(item.getAvatar().getThumbnailUrl()).into(memberIv);
        } else {
            // Loading null clears any pending request on this recycled view, and
            // setImageResource(0) blanks it so a previous member's avatar does not remain.
            Glide.with(mContext).load((String) null).into(memberIv);
            memberIv.setImageResource(0);
        }
        if ("Approved".equals(item.getGroupApplyStatus())) {
            helper.setVisible(R.id.check_tv, false);
            helper.setVisible(R.id.status_tv, true);
            helper.setText(R.id.status_tv, mContext.getResources().getString(R.string.member_select_joined));
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.gray_tip));
        } else if ("Invited".equals(item.getGroupApplyStatus())) {
            helper.setVisible(R.id.check_tv, false);
            helper.setVisible(R.id.status_tv, true);
            helper.setText(R.id.status_tv, mContext.getResources().getString(R.string.member_select_invited));
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.gray_tip));
        } else {
            helper.setVisible(R.id.check_tv, true);
            helper.setVisible(R.id.status_tv, false);
            helper.setTextColor(R.id.member_tv, mContext.getResources().getColor(R.color.colorAccent));
            int pos = helper.getLayoutPosition();
            helper.setChecked(R.id.check_tv, isItemChecked(pos));
        }
    }

    /**
     * Only the map decides, regardless of a row's status. Ids come back in list order.
     */
    public ArrayList<String> getSelectedItem() {
        ArrayList<String> selectList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (isItemChecked(i)) {
                selectList.add(mData.get(i).getMemberId());
            }
        }
        return selectList;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the row for the new state to
     * show.
     */
    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }
}
