/*
 * Image picker built on LisSimpleListImgsActivity with its own title bar. Callers start it through
 * actionIntent with a maximum count and a request code. The "maxSize" extra is passed to
 * setMaxSize, and the right button shows the finish label with "(selected/max)". The right button
 * returns the selected paths under "datas" with RESULT_OK, while the left icon finishes without
 * setting a result.
 */
package com.zennotro.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.multalbum.activity.LisSimpleListImgsActivity;
import com.zennotro.R;

public class MultAlbumActivity extends LisSimpleListImgsActivity {
	private ImageView leftIv;
	private TextView titleTv;
	private TextView rightTv;

	/**
	 * Stays 0 when the "maxSize" extra is missing.
	 */
	int maxSize;

	@Override
	public int getTopLayoutId() {
		return R.layout.title_layout;
	}

	@Override
	public void onMyCreate(Bundle savedInstanceState) {
		super.onMyCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		leftIv = (ImageView) findViewById(R.id.left_iv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		rightTv = (TextView) findViewById(R.id.right_tv);
		titleTv.setText(R.string.mult_album_title);
		rightTv.setVisibility(View.VISIBLE);
	}

	private void initData() {
		this.setIsPreView(true);
		maxSize = getIntent().getIntExtra("maxSize", 0);
		setMaxSize(maxSize);
		leftIv.setOnClickListener(mOnClickListener);
		rightTv.setOnClickListener(mOnClickListener);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt each time the activity becomes visible; a null selection is shown as 0, so with
		// maxSize 9 the label ends in "(0/9)".
		if (getSelectImgs() != null)
			rightTv.setText(getResources().getString(R.string.mult_album_finish) + "(" + getSelectImgs().size() + "/" + maxSize + ")");
		else
			rightTv.setText(getResources().getString(R.string.mult_album_finish) + "(" + "0" + "/" + maxSize + ")");
	}

	@Override
	public void onSelectImgs(int selectedCount) {
		super.onSelectImgs(selectedCount);
		// Example: the third pick with maxSize 9 gives the finish label followed by "(3/9)".
		rightTv.setText(getResources().getString(R.string.mult_album_finish) + "(" + getSelectImgs().size() + "/" + maxSize + ")");
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.left_iv:
					finish();
					break;
				case R.id.right_tv:
					// Disabled first so that a repeated tap cannot send the result a second time.
					MultAlbumActivity.this.rightTv.setEnabled(false);
					// The extra is added to the activity's own starting intent, so the returned
					// intent also still carries "maxSize".
					Intent i = MultAlbumActivity.this.getIntent().putStringArrayListExtra("datas", MultAlbumActivity.this.getSelectImgPaths());
					MultAlbumActivity.this.setResult(RESULT_OK, i);
					MultAlbumActivity.this.finish();
					break;
			}
		}
	};

	public static void actionIntent(Activity context, int maxSize, int requestCode) {
		context.startActivityForResult(new Intent(context, MultAlbumActivity.class).putExtra("maxSize", maxSize), requestCode);
	}
}
