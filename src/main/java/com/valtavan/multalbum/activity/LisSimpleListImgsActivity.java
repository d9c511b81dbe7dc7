/*
 * Builds a picture picker. On create it reads every MediaStore picture into an all-pictures bucket
 * and one bucket per parent folder, adds one bar label per bucket, and shows the first bucket in a
 * three-column grid. Each ImageItem object sits in both its folder bucket and the all-pictures
 * bucket, so a pick made in one bucket shows in the other. selectImgs keeps the picks from all
 * buckets in the order they were made. Picks change only through toggleSelect and
 * onActivityResult, and each change ends in a grid refresh and a call to onSelectImgs. The preview
 * pager gets the current bucket and a reduced limit, and the flags it returns are copied back by
 * index.
 */
package com.valtavan.multalbum.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtavan.multalbum.LISConstant;
import com.valtavan.multalbum.entity.ImageBucket;
import com.valtavan.multalbum.entity.ImageItem;
import com.valtavan.multalbum.interf.OnSelectResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片列表：the pictures of MediaStore, newest first, in the bucket ALL_IMG_BUCKET and in one bucket
 * per folder, shown as a grid below the subclass's top layout; the bucket bar at the bottom switches
 * between them. The check box of a picture selects it, up to maxSize; a tap on the picture opens the
 * preview pager of its bucket when isPreView, else selects it too.
 */
public class LisSimpleListImgsActivity extends AppCompatActivity implements OnSelectResultListener {

    /**
     * Request code that onActivityResult matches to take the preview's result.
     */
    private static final int REQUEST_PREVIEW = 1;
    private static final int NUM_COLUMNS = 3;

    private GridView imgGrid;
    private ImgGridAdapter imgAdapter;
    /**
     * Index 0 is always the all-pictures bucket. Bucket i has its label at child i of bucketBar,
     * and showBucket relies on that pairing.
     */
    private ArrayList<ImageBucket> buckets = new ArrayList<>();
    private ImageBucket currentBucket;
    private LinearLayout bucketBar;
    /**
     * ImageItem does not override equals, so contains and remove on this list compare by identity.
     */
    private ArrayList<ImageItem> selectImgs = new ArrayList<>();
    /**
     * False by default, so a tap on a picture selects it unless a subclass turns preview on.
     */
    private boolean isPreView = false;
    /**
     * Zero until setMaxSize is called, and with zero toggleSelect refuses every pick.
     */
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        if (getTopLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getTopLayoutId(), rootLayout, true);
        }
        imgGrid = new GridView(this);
        imgGrid.setNumColumns(NUM_COLUMNS);
        // Height 0 with weight 1 gives the grid all the height that the top layout and the bucket
        // bar leave free.
        rootLayout.addView(imgGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView barScroll = new HorizontalScrollView(this);
        bucketBar = new LinearLayout(this);
        barScroll.addView(bucketBar);
        rootLayout.addView(barScroll);
        setContentView(rootLayout);

        // The order here matters. loadBuckets needs bucketBar to exist, the adapter must exist
        // before showBucket calls notifyDataSetChanged, and currentBucket must be set before
        // setAdapter because getCount reads it. buckets.get(0) always exists, because loadBuckets
        // adds the all-pictures bucket even when there are no pictures.
        loadBuckets();
        imgAdapter = new ImgGridAdapter();
        showBucket(buckets.get(0));
        imgGrid.setAdapter(imgAdapter);
        onMyCreate(savedInstanceState);
    }

    /**
     * 顶部布局，0 表示没有
     */
    public int getTopLayoutId() {
        return 0;
    }

    /**
     * 界面创建完成后调用
     */
    public void onMyCreate(Bundle savedInstanceState) {
    }

    public void setIsPreView(boolean isPreView) {
        this.isPreView = isPreView;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns the field itself, so changes made by the caller change the selection.
     */
    public List<ImageItem> getSelectImgs() {
        return selectImgs;
    }

    /**
     * Paths come in the order the pictures were picked.
     */
    public ArrayList<String> getSelectImgPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : selectImgs) {
            paths.add(item.imagePath);
        }
        return paths;
    }

    /**
     * Hook called after every change of selection with the new count; it does nothing here.
     */
    @Override
    public void onSelectImgs(int count) {
    }

    private static ImageBucket newBucket(String name) {
        ImageBucket bucket = new ImageBucket();
        bucket.bucketName = name;
        bucket.imageList = new ArrayList<>();
        return bucket;
    }

    /**
     * The first bucket holds every picture; the others one folder each, in the order their newest
     * picture comes.
     */
    private void loadBuckets() {
        ImageBucket all = newBucket(LISConstant.ALL_IMG_BUCKET);
        buckets.add(all);
        // Only _ID and DATA are asked for, so column 0 and column 1 below are those two.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query gives null when no provider answers
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                all.imageList.add(item);
                // Buckets are keyed by the parent folder's name alone, so two folders with the
                // same name in different places share one bucket.
                String folder = new File(item.imagePath).getParentFile().getName();
                ImageBucket bucket = null;
                // At most one bucket can match, since a new bucket is added only when none does.
                // The all-pictures bucket is skipped even if a folder has its name.
                for (ImageBucket b : buckets) {
                    if (b != all && b.bucketName.equals(folder)) {
                        bucket = b;
                    }
                }
                if (bucket == null) {
                    bucket = newBucket(folder);
                    buckets.add(bucket);
                }
                bucket.imageList.add(item);
            }
            cursor.close();
        }
        // count is set only here, after all rows are read, and the label shows it: a folder with
        // 12 pictures reads "name (12)".
        for (final ImageBucket bucket : buckets) {
            bucket.count = bucket.imageList.size();
            TextView bucketTv = new TextView(this);
            bucketTv.setText(bucket.bucketName + " (" + bucket.count + ")");
            bucketTv.setPadding(24, 24, 24, 24);
            bucketTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBucket(bucket);
                }
            });
            bucketBar.addView(bucketTv);
        }
    }

    /**
     * 显示一个相册的图片，并在底栏标出它
     */
    private void showBucket(ImageBucket bucket) {
        currentBucket = bucket;
        // Marks only the shown bucket as selected and colours its label red and all the others
        // grey; i pairs buckets with bar children in the order loadBuckets added them.
        for (int i = 0; i < buckets.size(); i++) {
            buckets.get(i).isSelected = buckets.get(i) == bucket;
            ((TextView) bucketBar.getChildAt(i)).setTextColor(buckets.get(i).isSelected ? Color.RED : Color.GRAY);
        }
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * A picked item is always unpicked. An unpicked item is picked only while fewer than maxSize
     * are picked, so with maxSize 9 and 9 picked a tap only refreshes the grid.
     */
    private void toggleSelect(ImageItem item) {
        if (item.isSelected) {
            item.isSelected = false;
            selectImgs.remove(item);
        } else if (selectImgs.size() < maxSize) {
            item.isSelected = true;
            selectImgs.add(item);
        }
        // The refresh rebinds every check box to isSelected, so a box ticked by a refused tap goes
        // back to unchecked.
        imgAdapter.notifyDataSetChanged();
        onSelectImgs(selectImgs.size());
    }

    private void startPreview(int position) {
        // the pager sees this bucket only, so it may select what is left beside the picks elsewhere
        int elsewhere = selectImgs.size();
        for (ImageItem item : currentBucket.imageList) {
            if (item.isSelected) {
                elsewhere--;
            }
        }
        Intent intent = new Intent(LISConstant.ACTION_PRE);
        // The category is built from this app's package name, so the preview activity must declare
        // that category in its intent filter to be found.
        intent.addCategory(getPackageName() + LISConstant.CATEGORY_SUFFIX);
        intent.putExtra(LISConstant.PRE_IMG_DATAS, currentBucket.imageList);
        intent.putExtra(LISConstant.PRE_IMG_START_POSITION, position);
        intent.putExtra(LisSimplePreviewPagerActivity.PRE_MAX_SIZE, maxSize - elsewhere);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview gives back the whole list with the selection made there.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            // The list comes back in the order it was sent, so index i maps onto
            // currentBucket.imageList. The flags are copied onto this screen's own items because
            // selectImgs compares by identity, and an item already picked is not added twice.
            ArrayList<ImageItem> datas = (ArrayList<ImageItem>) data.getSerializableExtra(LISConstant.PRE_IMG_DATAS);
            for (int i = 0; i < datas.size(); i++) {
                ImageItem item = currentBucket.imageList.get(i);
                item.isSelected = datas.get(i).isSelected;
                if (item.isSelected && !selectImgs.contains(item)) {
                    selectImgs.add(item);
                } else if (!item.isSelected) {
                    selectImgs.remove(item);
                }
            }
            imgAdapter.notifyDataSetChanged();
            onSelectImgs(selectImgs.size());
        }
    }

    /**
     * Reads currentBucket on every call, so showBucket only has to change that field and notify.
     */
    private class ImgGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentBucket.imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentBucket.imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Cells are square, one third of the screen width on each side: a 1080 px wide
                // screen gives 360 px cells.
                int size = getResources().getDisplayMetrics().widthPixels / NUM_COLUMNS;
                FrameLayout cellLayout = new FrameLayout(LisSimpleListImgsActivity.this);
                cellLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                holder = new ViewHolder();
                holder.imgIv = new ImageView(LisSimpleListImgsActivity.this);
                holder.imgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cellLayout.addView(holder.imgIv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                holder.selectCb = new CheckBox(LisSimpleListImgsActivity.this);
                cellLayout.addView(holder.selectCb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                // The holder rides on the cell's tag, so a recycled cell skips building its views
                // again.
                cellLayout.setTag(holder);
                convertView = cellLayout;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageItem item = currentBucket.imageList.get(position);
            Glide.with(LisSimpleListImgsActivity.this).load(new File(item.imagePath)).centerCrop().into(holder.imgIv);
            holder.selectCb.setChecked(item.isSelected);
            // Listeners are set again on every bind because a recycled cell may have shown another
            // picture. Each listener captures this position's item.
            holder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(item);
                }
            });
            holder.imgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPreView) {
                        startPreview(position);
                    } else {
                        toggleSelect(item);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * The two views of one grid cell.
     */
    private static class ViewHolder {
        ImageView imgIv;
        CheckBox selectCb;
    }
}
