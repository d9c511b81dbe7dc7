/*
 * Binds each notification or request to a row: the sender's avatar, name, text and creation time.
 * The isSystem flag, fixed at construction, decides whether the accept and reject buttons are
 * shown and wired. The delete button is wired for every row. All button taps reach the
 * MyBtnClickListener with the position captured at bind time.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.MsgNotify;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class MsgRequestAdapter extends BaseQuickAdapter<MsgNotify.Notify> {

	private Context mContext;
	private MyBtnClickListener mBtnClickListener;
	/**
	 * Set once in the constructor and applied to every row. True hides the accept and reject
	 * buttons for the whole list.
	 */
	private boolean isSystem;
	String formatStr = "MM-dd-yyyy HH:mm";

	public MsgRequestAdapter(Context mContext, List data, boolean isSystem) {
		super(R.layout.item_msg_request, data);
		this.mContext = mContext;
		this.isSystem = isSystem;
		if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
	}

	@Override
	protected void convert(BaseViewHolder helper, MsgNotify.Notify item) {
		final int pos = helper.getLayoutPosition();

		// In system mode the two buttons are hidden but keep whatever click listeners they had.
		// Taps cannot reach them while they are not visible.
		if (isSystem) {
			helper.setVisible(R.id.accept_tv, false);
			helper.setVisible(R.id.reject_tv, false);
		} else {
			helper.setVisible(R.id.accept_tv, true);
			helper.setVisible(R.id.reject_tv, true);
			
			// Accept and reject are forwarded separately so the host can tell which answer was
			// chosen for the row at pos.
			helper.setOnClickListener(R.id.accept_tv, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBtnClickListener != null) {
						mBtnClickListener.onAcceptClick(v, pos);
					}
				}
			});
			
			helper.setOnClickListener(R.id.reject_tv, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBtnClickListener != null) {
						mBtnClickListener.onRejectClick(v, pos);
					}
				}
			});
		}

		// Delete is wired outside the isSystem branch, so it works in both modes.
		helper.setOnClickListener(R.id.del_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (mBtnClickListener != null) {
					mBtnClickListener.onDelClick(v, pos);
				}
            }
        });

		RoundImageView head_iv = (RoundImageView)helper.getView(R.id.head_iv);
		// A null sender avatar falls back to the placeholder, so a reused row shows no earlier
		// image.
		if (item.getSenderAvatar() != null) {
			Glide.with(mContext)
                        .load(item.getSenderAvatar().getThumbnailUrl()).into(head_iv);
		} else {
			Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(head_iv);
		}

		helper.setText(R.id.name_tv, item.getSenderName());
		helper.setText(R.id.info_tv, item.getText());
		// The pattern is year-first on "CN" devices and month-first otherwise, as set in the
		// constructor.
		helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getCreatedDate()));
	}
	
	public void setOnBtnClickListener(MyBtnClickListener listener) {
        this.mBtnClickListener = listener;
    }
	
	public interface MyBtnClickListener {
		void onAcceptClick(View v, int pos);
		void onRejectClick(View v, int pos);
        void onDelClick(View v, int pos);
    }
}
