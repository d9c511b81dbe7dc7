/*
 * Lists sports as checkable chips, selecting them by name or else by id. setChecked replaces both
 * keys and rebinds every row.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserSport;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class SelectSportAdapter extends BaseQuickAdapter<UserSport> {

    private String sportId;
    private String sportName;
    private Context mContext;

    public SelectSportAdapter(Context mContext, List data, String sportId, String sportName) {
        super(R.layout.item_sign_up_subscription, data);
        this.mContext = mContext;
        this.sportId = sportId;
        this.sportName = sportName;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSport item) {
        helper.setText(R.id.flow_tv, item.getName());
        // The name takes priority. With sportName "Run" and sportId "7", only the row named "Run"
        // is checked and the id is ignored.
        if (!StrUtil.isEmpty(sportName)) {
            helper.setChecked(R.id.flow_tv, item.getName().equals(sportName));
        } else if (!StrUtil.isEmpty(sportId)) {
            helper.setChecked(R.id.flow_tv, item.getId().equals(sportId));
        } else {
            helper.setChecked(R.id.flow_tv, false);
        }
    }

    /**
     * Passing both empty clears every check.
     */
    public void setChecked(String sportId,String sportName) {
        this.sportName = sportName;
        this.sportId = sportId;
        notifyDataSetChanged();
    }
}
