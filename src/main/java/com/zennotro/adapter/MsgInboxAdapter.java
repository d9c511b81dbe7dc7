/*
 * Binds each inbox conversation to a row: an avatar, the conversation name, the last text, the
 * last-modified time and an unread dot. The date pattern is chosen once in the constructor from
 * the device country. Delete taps go to the MyBtnClickListener with the row position.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.MsgInbox;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.RoundImageView;

import java.util.List;

public class MsgInboxAdapter extends BaseQuickAdapter<MsgInbox.Inbox> {

	private Context mContext;
	private MyBtnClickListener mBtnClickListener;
	String formatStr = "MM-dd-yyyy HH:mm";

	public MsgInboxAdapter(Context mContext, List data) {
		super(R.layout.item_msg_inbox, data);
		this.mContext = mContext;
		if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }
	}

	@Override
	protected void convert(BaseViewHolder helper, MsgInbox.Inbox item) {
		final int pos = helper.getLayoutPosition();

		RoundImageView head_iv = (RoundImageView)helper.getView(R.id.head_iv);
		// A null avatar loads the placeholder drawable instead, so a recycled row does not keep
		// another conversation's picture.
		if (item.getBoxAvatar() != null) {
			Glide.with(mContext)
                        .load(item.getBoxAvatar().getThumbnailUrl()).into(head_iv);
		} else {
			Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(head_iv);
		}

		helper.setText(R.id.name_tv, item.getBoxName());
		helper.setText(R.id.intro_tv, item.getLastText());
		helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getLastModifiedDate()));

		// The dot is driven by the item's public isShowRed field. GONE rather than INVISIBLE lets
		// the layout close the gap when it is hidden.
		if (item.isShowRed) {
			helper.getView(R.id.red_img).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.red_img).setVisibility(View.GONE);
		}

		// The position captured at bind time is passed through, and the tap is dropped while no
		// listener is set.
		helper.setOnClickListener(R.id.del_txt, new View.OnClickListener() {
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
        void onDelClick(View v, int pos);
    }
}
