/*
 * Binds each GroupPostReply.PostReply to an item_group_post_reply row showing an avatar, author,
 * creation time, body, an image grid, and a like icon with its count. The date pattern is chosen
 * once, in the constructor, from the device country, rather than on each bind. Thumbnail taps open
 * ViewImageActivity with the reply's images and the tapped index. Taps on either the like icon or
 * the like count go to an optional OnItemDigClickListener with the row position captured at bind
 * time.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.bean.GroupPostReply;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.PostImg;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.glide.GlideCircleHoopTransform;
import com.zennotro.widget.MultiImageViewLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupPostReplyAdapter extends BaseQuickAdapter<GroupPostReply.PostReply> {
    private OnItemDigClickListener onItemDigClickListener;
    private Context mContext;
    /**
     * Month-first by default. The constructor may replace it with year-first when the country is
     * "CN", and it is never re-read afterwards, so a country change only applies to a newly
     * created adapter.
     */
    String formatStr = "MM-dd-yyyy HH:mm";


    public GroupPostReplyAdapter(Context mContext, List data) {
        super(R.layout.item_group_post_reply, data);
        this.mContext = mContext;
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPostReply.PostReply item) {
        // Captured once per bind and shared by both like listeners, so a tap reports the position
        // from the row's last bind.
        int pos = helper.getLayoutPosition();


        ImageView headIv = helper.getView(R.id.head_iv);
        if (item.getMemberAvatar() != null) {
            // Glide applies the transformations in array order, so CenterCrop runs before
            // GlideCircleHoopTransform. The fallback image in the else branch gets no
            // transformation.
            Glide.with(mContext).load(item.getMemberAvatar().getThumbnailUrl()).transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideCircleHoopTransform(mContext)}).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }

        helper.setText(R.id.name_tv, item.getCreatedName());
        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getCreatedDate()));
        helper.setText(R.id.content_tv, item.getBody());
        MultiImageViewLayout imgLayout = (MultiImageViewLayout) helper.getView(R.id.img_layout);
        // imgDatas (for the viewer) and mStrings (for the grid) are built in the same pass, which
        // keeps grid index n aligned with entry n of imgList. A null or empty image list leaves
        // both lists empty.
        final ArrayList<ImgData> imgDatas = new ArrayList<>();
        ArrayList<String> mStrings = new ArrayList<>();
        if (item.getImages() != null && item.getImages().size() > 0) {
            for (PostImg img : item.getImages()) {
                ImgData imgData = new ImgData();
                imgData.setThumbnailUrl(img.getThumbnailUrl());
                imgData.setUrl(img.getUrl());
                imgData.setId(img.getId());
                imgData.setName(img.getName());
                imgDatas.add(imgData);

                mStrings.add(img.getThumbnailUrl());
            }
        }

        // Passed even when empty, so the grid is always handed this reply's own list.
        imgLayout.setList(mStrings);
        imgLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");

                //查看大图
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                // ViewImageActivity receives the tapped index and the full ImgData list. The
                // println above only writes to standard output.
                intent.putExtra("position", PressImagePosition);
                intent.putExtra("imgList", imgDatas);
                mContext.startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");
            }
        });


        // The icon is set in both branches because the row view is reused for other replies.
        if (item.isLiked()) {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_on);
        } else {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_off);

        }

        // Replies show only a like count. No reply count is bound here.
        helper.setText(R.id.like_tv, "" + item.getLikeCount());

        // The icon and the count share one action, so tapping either reports onDigClick with the
        // same position. Nothing happens while no listener is set.
        helper.setOnClickListener(R.id.like_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDigClickListener != null) {
                    onItemDigClickListener.onDigClick(pos);
                }
            }
        });
        // Same callback as the icon, so the larger combined area of icon and text acts as one like
        // target.
        helper.setOnClickListener(R.id.like_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemDigClickListener != null) {
                    onItemDigClickListener.onDigClick(pos);
                }
            }
        });
    }


    public interface OnItemDigClickListener {
        void onDigClick(int pos);
    }

    public OnItemDigClickListener getOnItemDigClickListener() {
        return onItemDigClickListener;
    }

    /**
     * The stored listener is read at tap time, so setting it after rows are bound still takes
     * effect.
     */
    public void setOnItemDigClickListener(OnItemDigClickListener onItemPostClickListener) {
        this.onItemDigClickListener = onItemPostClickListener;
    }
}
