/*
 * Shows ImageItem pages in a pager, with a title giving the position and a bottom check box that
 * toggles selection of the current image. mItem and currentPos follow the page on screen. They are
 * set from getStartPos at creation and replaced each time the pager listener reports a page, after
 * which the title and check box are refreshed. Tapping the box removes a selected item or tries to
 * add an unselected one.
 */
package com.zennotro.activity.share;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.multalbum.activity.LisSimplePreviewPagerActivity;
import com.valtavan.multalbum.entity.ImageItem;
import com.valtavan.multalbum.interf.OnPagerUpdateListener;
import com.zennotro.R;

/**
 * 图片预览界面
 */
public class PreviewActivity extends LisSimplePreviewPagerActivity<ImageItem> {

	private ImageView leftIv;
	private TextView topTitle;

	private AppCompatCheckBox selectCb;

	ImageItem mItem;
	private int currentPos;

	@Override
	public int getTopBarLayoutId() {
		return R.layout.title_layout;
	}

	@Override
	public int getBottomLayoutId() {
		return R.layout.pre_bottom_bar;
	}

	@Override
	public void onMyCreate(Bundle savedInstanceState) {
		leftIv = (ImageView) findViewById(R.id.left_iv);
		topTitle = (TextView) findViewById(R.id.title_tv);
		selectCb = (AppCompatCheckBox) findViewById(R.id.pre_bottom_bar_select_cb);
		// The title is one-based: start position 0 of 5 items shows "1/5".
		topTitle.setText((getStartPos() + 1) + "/" + getAllDatasSize());
		currentPos = getStartPos();
		mItem = getItem(currentPos);
		updateBottom();
		selectCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mItem.isSelected) {
					removeSelectItem(mItem);
					selectCb.setChecked(false);
				} else {
					// addToSelectList may refuse the item, so the box is checked only when it
					// returns true.
					boolean isAdd = addToSelectList(mItem);
					if (isAdd) {
						selectCb.setChecked(true);
					} else {
						selectCb.setChecked(false);
					}
				}
			}
		});
		leftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		this.setOnPagerUpdateListener(pagerSelectListener);
	}

	/**
	 * Syncs the check box with mItem.isSelected and must be called again whenever mItem changes.
	 */
	private void updateBottom() {
		if (mItem.isSelected) {
			selectCb.setChecked(true);
		} else {
			selectCb.setChecked(false);
		}
	}
	
	private OnPagerUpdateListener pagerSelectListener = new OnPagerUpdateListener() {

		@Override
		public void onSelect(int currentPos) {
			PreviewActivity.this.currentPos = currentPos;
			mItem = getItem(currentPos);
			updateBottom();
			// The pager reports zero-based positions, so position 2 shows as "3/n".
			topTitle.setText(currentPos + 1 + "/" + getAllDatasSize());
		}

		@Override
		public void onDeleted(int currentPos) {
		}
	};
}
