/*
 * Binds each public entry the user manages to a row: title, body, a location line, the first
 * image's thumbnail and the last-modified time. The date pattern is picked once in the constructor
 * from the device country. Edit and delete taps are forwarded with the row position to the
 * MyBtnClickListener set through setOnBtnClickListener.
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

public class ManagePublicAdapter extends BaseQuickAdapter<ResPublic.PublicData> {
	
	private MyBtnClickListener mBtnClickListener;
	
    private Context mContext;
	/**
	 * Default month-first pattern, replaced by a year-first one when the device country is "CN".
	 */
	String formatStr = "MM-dd-yyyy HH:mm";

    public ManagePublicAdapter(Context mContext, List data) {
        super(R.layout.item_manage_public, data);
        this.mContext = mContext;
		if ("CN".equals(DeviceTools.getCountry(mContext))) {
			formatStr = "yyyy-MM-dd HH:mm";
		}
    }

    @Override
    protected void convert(BaseViewHolder helper, ResPublic.PublicData item) {
        // This position, captured at bind time, is the one handed to onEditClick and onDelClick.
        final int pos = helper.getLayoutPosition();
		
		helper.setText(R.id.title_tv, item.getTitle());
		helper.setText(R.id.intro_tv, item.getBody());
		
		// The same fallback order as the home feed applies: city and state, city and country,
		// state and country, country alone, then "unknown". For example, state "Ontario" with
		// country "CA" and no city gives "Ontario, CA".
		if (item.getAddress() != null) {
			if (!StrUtil.isEmpty(item.getAddress().getCity())
					&& !StrUtil.isEmpty(item.getAddress().getState())) {
				helper.setText(R.id.location_tv, item.getAddress().getCity() + ", " + item.getAddress().getState());
			} else if (!StrUtil.isEmpty(item.getAddress().getCity())
					&& !StrUtil.isEmpty(item.getAddress().getCountry())) {
				helper.setText(R.id.location_tv, item.getAddress().getCity() + ", " + item.getAddress().getCountry());
			} else if (!StrUtil.isEmpty(item.getAddress().getState())
					&& !StrUtil.isEmpty(item.getAddress().getCountry())) {
				helper.setText(R.id.location_tv, item.getAddress().getState() + ", " + item.getAddress().getCountry());
			} else  if (!StrUtil.isEmpty(item.getAddress().getCountry())) {
				helper.setText(R.id.location_tv, item.getAddress().getCountry());
			} else {
				helper.setText(R.id.location_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
			}
		} else {
			helper.setText(R.id.location_tv, mContext.getResources().getString(R.string.me_followers_item_unknown));
		}
		
		ImageView public_iv = (ImageView)helper.getView(R.id.public_iv);
		// Only the first image's thumbnail is shown. With no images the view is set to GONE, so
		// the row takes no space for it and a recycled row shows no stale picture.
		if (item.getImages() != null && item.getImages().size() > 0) {
			public_iv.setVisibility(View.VISIBLE);
			Glide.with(mContext)
                        .load(item.getImages().get(0).getThumbnailUrl()).into(public_iv);
		} else {
			public_iv.setVisibility(View.GONE);
		}

		helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getLastModifiedDate()));

        helper.setOnClickListener(R.id.edit_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The listener may be unset, so taps are dropped until the host registers one.
				if (mBtnClickListener != null) {
                    mBtnClickListener.onEditClick(v, pos);
                }
            }
        });
		
		helper.setOnClickListener(R.id.del_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (mBtnClickListener != null) {
                    mBtnClickListener.onDelClick(v, pos);
                }
            }
        });
    }
	
	public void setOnBtnClickListener(MyBtnClickListener listener) {
        this.mBtnClickListener = listener;
    }
	
	public interface MyBtnClickListener {
		void onEditClick(View v, int position);
        void onDelClick(View v, int position);
    } 
}
