/*
 * Reads the item list, start position and pick limit from the Intent, and rebuilds its own pick
 * list from the items already flagged. It pages through the pictures in a ViewPager placed between
 * the subclass's two inflated layouts. The subclass picks and unpicks through addToSelectList and
 * removeSelectItem, and reads pages through getItem and getAllDatasSize. Page changes reach the
 * subclass through the OnPagerUpdateListener. finish always returns the whole list with RESULT_OK.
 */
package com.valtavan.multalbum.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valtavan.multalbum.LISConstant;
import com.valtavan.multalbum.entity.ImageItem;
import com.valtavan.multalbum.interf.OnPagerUpdateListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览：pages through the pictures of LISConstant.PRE_IMG_DATAS from PRE_IMG_START_POSITION,
 * between the subclass's top and bottom bars. Selecting and unselecting here changes the items'
 * isSelected; the list goes back under PRE_IMG_DATAS when the screen finishes.
 */
public abstract class LisSimplePreviewPagerActivity<T extends ImageItem> extends AppCompatActivity {

    /**
     * 最多可选的张数
     */
    public static final String PRE_MAX_SIZE = "preview_max_size";

    private ViewPager imgPager;
    private ArrayList<T> datas;
    /**
     * Starts with the items that arrive flagged, and its size is what maxSize limits.
     */
    private ArrayList<T> selectList = new ArrayList<>();
    private int startPos;
    private int maxSize;
    private OnPagerUpdateListener mPagerUpdateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = (ArrayList<T>) getIntent().getSerializableExtra(LISConstant.PRE_IMG_DATAS);
        startPos = getIntent().getIntExtra(LISConstant.PRE_IMG_START_POSITION, 0);
        // When the extra is missing, maxSize is 0 and addToSelectList refuses every pick.
        maxSize = getIntent().getIntExtra(PRE_MAX_SIZE, 0);
        for (T item : datas) {
            if (item.isSelected) {
                selectList.add(item);
            }
        }

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.BLACK);
        // Both ids are inflated as given, so each must name a real layout. The pager's height 0
        // and weight 1 give it the space between the two layouts.
        LayoutInflater.from(this).inflate(getTopBarLayoutId(), rootLayout, true);
        imgPager = new ViewPager(this);
        rootLayout.addView(imgPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LayoutInflater.from(this).inflate(getBottomLayoutId(), rootLayout, true);
        setContentView(rootLayout);

        imgPager.setAdapter(new ImgPagerAdapter());
        // The page is set before the listener is added, so no onSelect comes for the starting
        // page; getStartPos gives it instead.
        imgPager.setCurrentItem(startPos);
        imgPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPagerUpdateListener != null) {
                    mPagerUpdateListener.onSelect(position);
                }
            }
        });
        onMyCreate(savedInstanceState);
    }

    public abstract int getTopBarLayoutId();

    public abstract int getBottomLayoutId();

    /**
     * 界面创建完成后调用
     */
    public abstract void onMyCreate(Bundle savedInstanceState);

    public int getStartPos() {
        return startPos;
    }

    public int getAllDatasSize() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Unflags the item and drops it from the picks; an item that was not picked is only left
     * unflagged.
     */
    public void removeSelectItem(T item) {
        item.isSelected = false;
        selectList.remove(item);
    }

    /**
     * @return false when maxSize pictures are already selected
     */
    public boolean addToSelectList(T item) {
        // With maxSize 6 and 6 picks, the item stays unflagged and false comes back.
        if (selectList.size() >= maxSize) {
            return false;
        }
        item.isSelected = true;
        selectList.add(item);
        return true;
    }

    public void setOnPagerUpdateListener(OnPagerUpdateListener listener) {
        this.mPagerUpdateListener = listener;
    }

    @Override
    public void finish() {
        // The list goes back in the order it was received, which the list screen matches by index.
        setResult(RESULT_OK, new Intent().putExtra(LISConstant.PRE_IMG_DATAS, datas));
        super.finish();
    }

    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so the key object and the view are
            // the same.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgIv = new ImageView(LisSimplePreviewPagerActivity.this);
            // FIT_CENTER shows the whole picture, unlike the cropped grid cells.
            imgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(LisSimplePreviewPagerActivity.this).load(new File(datas.get(position).imagePath)).into(imgIv);
            container.addView(imgIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imgIv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes out of the container the pages the pager lets go.
            container.removeView((View) object);
        }
    }
}
