/*
 * Binds event status entries to rows showing a group name and its points.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.EventStatus;

import java.util.List;

public class EventStatusAdapter extends BaseQuickAdapter<EventStatus> {

    private Context mContext;

    public EventStatusAdapter(Context context, List data) {
        super(R.layout.item_event_status, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventStatus item) {
        helper.setText(R.id.name_tv, item.getGroupName());
        // Concatenating with "" turns the numeric points into text for setText.
        helper.setText(R.id.points_tv, item.getPoints() + "");
    }
}
