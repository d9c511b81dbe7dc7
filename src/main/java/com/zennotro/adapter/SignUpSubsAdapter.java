/*
 * Lists sports as chips whose checked state is looked up by sport name in checkedMap. setChecked
 * swaps in a new map and rebinds every row.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.UserSport;

import java.util.HashMap;
import java.util.List;

public class SignUpSubsAdapter extends BaseQuickAdapter<UserSport> {

    private Context mContext;

    public SignUpSubsAdapter(Context mContext, List data, HashMap<String,Boolean> checkedMap) {
        super(R.layout.item_sign_up_subscription, data);
        this.mContext = mContext;
        this.checkedMap = checkedMap;
    }

    /**
     * Held by reference, so changes the caller makes to the map appear on the next rebind.
     */
    private HashMap<String,Boolean> checkedMap;

    @Override
    protected void convert(BaseViewHolder helper,UserSport item) {
        helper.setText(R.id.flow_tv,item.getName());
        // get returns a Boolean that is unboxed to a boolean, so every shown name needs an entry
        // in the map.
        helper.setChecked(R.id.flow_tv,checkedMap.get(item.getName()));
    }

    public void setChecked(HashMap<String,Boolean> checkedMap){
        this.checkedMap = checkedMap;
        notifyDataSetChanged();
    }
}
