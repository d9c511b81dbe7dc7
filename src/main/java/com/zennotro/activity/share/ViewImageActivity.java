package com.zennotro.activity.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.zennotro.adapter.ViewImageAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ImgData;

import java.util.ArrayList;

/**
 * 查看大图：a full-screen Gallery over the "imgList" extra, opened at "position". A tap closes it.
 */
public class ViewImageActivity extends BaseActivity {

    private Gallery imgGallery;
    private ViewImageAdapter imageAdapter;

    @Override
    public int getContentViewId() {
        // 界面在代码中创建
        return 0;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        ArrayList<ImgData> imgList = (ArrayList<ImgData>) getIntent().getSerializableExtra("imgList");
        int position = getIntent().getIntExtra("position", 0);

        imgGallery = new Gallery(this);
        imgGallery.setBackgroundColor(Color.BLACK);
        imgGallery.setSpacing(0);
        // The adapter is a singleton that keeps the first Context it is given, so it gets the
        // application's, not this screen's.
        imageAdapter = ViewImageAdapter.getInstance(getApplicationContext());
        imageAdapter.setmBeans(imgList);
        imgGallery.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        imgGallery.setSelection(position);
        imgGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
        setContentView(imgGallery);
    }
}
