/*
 * Shows the image whose path arrives in the launching intent inside a clip layout and lets the
 * user confirm or cancel a crop. On confirm the clipped bitmap is posted on the default EventBus,
 * so a subscriber for Bitmap events receives it, and the screen closes in both cases.
 */
package com.zennotro.activity.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.widget.clip.ClipImageLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 裁剪图片
 */

public class ClipImageActivity extends BaseActivity {

    @BindView(R.id.photo_cil)
    ClipImageLayout photoCil;

    //图片路径
    private String imgPath;

    @Override
    public int getContentViewId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        imgPath = getIntent().getStringExtra("imgPath");
        Bitmap bm = BitmapUtils.compressFromFile(imgPath);
        int angle = BitmapUtils.readPicAngle(imgPath);
        // The angle read from the file is applied after decoding so the preview is upright, and
        // the clip is taken from what the user sees.
        bm = BitmapUtils.rotateBitmap(angle, bm);
        photoCil.getZoomImageView().setImageBitmap(bm);
    }


    @OnClick({R.id.cancel_tv, R.id.ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.ok_tv:
                Bitmap bitmap = photoCil.clip();
                EventBus.getDefault().post(bitmap);
                finish();
                break;
        }
    }
}
