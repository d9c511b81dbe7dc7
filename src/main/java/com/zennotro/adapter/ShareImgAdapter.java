/*
 * Shows picked or uploaded images as a grid of square tiles, each with a delete button. A local
 * path is decoded through BitmapUtils; otherwise a thumbnail URL is loaded with Glide. Taps on
 * delete go to the one registered OnDelClickListener together with the row's position.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.ImgData;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DensityUtil;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class ShareImgAdapter extends BaseQuickAdapter<ImgData> {

    private Context mContext;

    public ShareImgAdapter(Context mContext, List data) {
        super(R.layout.item_share_img, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgData item) {
        RelativeLayout imgLayout = helper.getView(R.id.img_layout);
        // Sizes four tiles per row: the screen width minus 45dp of spacing, divided by 4. For
        // example, if dip2px gives 135 for 45dp on a 1080px screen, each side is (1080 - 135) / 4
        // = 236px after integer division.
        int width = (Config.getInstance().deviceWidth - DensityUtil.dip2px(mContext, 15 + 15 + 15)) / 4;
        imgLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        // A local path wins over the URL. If both are empty, the image view is not touched.
        if (!StrUtil.isEmpty(item.getPath())) {
            Bitmap bitmap = BitmapUtils.compressFromFile(item.getPath());
            helper.setImageBitmap(R.id.img_iv, bitmap);
        } else if (!StrUtil.isEmpty(item.getThumbnailUrl())) {
            ImageView imageView = helper.getView(R.id.img_iv);
            Glide.with(mContext).load(item.getThumbnailUrl()).into(imageView);
        }
        // The position is read at bind time and captured by the listener, so it reflects the list
        // as last bound.
        final int pos = helper.getLayoutPosition();
        helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDelClickListener) {
                    onDelClickListener.onDelClick(v, pos);
                }
            }
        });
    }

    public interface OnDelClickListener {
        void onDelClick(View v, int position);
    }

    /**
     * Holds one listener; while it is null, delete taps do nothing.
     */
    private OnDelClickListener onDelClickListener;

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }
}
