/*
 * Supplies full-size image views for a Gallery-style widget from a list of ImgData: getView
 * prefers a local file path, decoded through BitmapUtils, and otherwise loads the remote URL
 * asynchronously with Glide. The list is supplied through setmBeans and read by getCount, so items
 * appear only after a list is set. A lazily created shared instance is also available through
 * getInstance, which keeps the Context from its first call.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennotro.bean.ImgData;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.MyImageView;

import java.util.ArrayList;

public class ViewImageAdapter extends BaseAdapter {

    /**
     * Holds the first adapter built by getInstance; later calls return it no matter which Context
     * they pass.
     */
    private static ViewImageAdapter sInstance;
    private Context mContext;
    private ArrayList<ImgData> mBeans;

    public ViewImageAdapter(Context context) {
        this.mContext = context;
    }

    public static ViewImageAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ViewImageAdapter(context);
        }
        return sInstance;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host requests no views before setmBeans has been
        // called.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans == null ? null : mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for an empty list and otherwise uses the position itself as the id.
        return mBeans.size() == 0 ? -1 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new MyImageView is built on every call and convertView is never reused, so each
        // request decodes or downloads its image again.
        final MyImageView view = new MyImageView(mContext);
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                Gallery.LayoutParams.MATCH_PARENT));

        // A local path takes priority over a URL, and an item with neither gets an empty view; the
        // file decode runs on the calling thread, while the Glide load sets the bitmap later in
        // onResourceReady.
        if (!StrUtil.isEmpty(mBeans.get(position).getPath())) {
            Bitmap bitmap = BitmapUtils.compressFromFile(mBeans.get(position).getPath());
            view.setImageBitmap(bitmap);
        } else if (!StrUtil.isEmpty(mBeans.get(position).getUrl())){
            Glide.with(mContext).load(mBeans.get(position).getUrl())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    view.setImageBitmap(resource);
                }
            });
        }
        return view;
    }


    public ArrayList<ImgData> getmBeans() {
        return mBeans;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so a caller that swaps
     * lists on an attached adapter has to notify it.
     */
    public void setmBeans(ArrayList<ImgData> mBeans) {
        this.mBeans = mBeans;
    }


}
