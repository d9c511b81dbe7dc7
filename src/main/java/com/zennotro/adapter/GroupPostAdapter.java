/*
 * Binds each HomePost.Post in a group feed to one item_group_post row showing the avatar, author
 * name, creation time, body text, a grid of image thumbnails, the like state, and the like and
 * reply counts. Tapping a thumbnail opens ViewImageActivity with all of that post's images and the
 * tapped index. Taps on the reply or like area go to an optional OnItemPostClickListener, along
 * with the row position captured at bind time. The listener field is read only when a tap happens,
 * so it can be set before or after rows are bound.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.bean.CommentResource;
import com.zennotro.bean.HomePost;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.PostImg;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.MultiImageViewLayout;
import com.zennotro.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupPostAdapter extends BaseQuickAdapter<HomePost.Post> {
    /**
     * Receives reply and like taps. It stays null until setOnItemPostClickListener is called, and
     * until then those taps do nothing.
     */
    private OnItemPostClickListener onItemPostClickListener;
    private Context mContext;


    /**
     * The Context is kept for Glide loads, resource lookups, the country check and starting
     * ViewImageActivity.
     */
    public GroupPostAdapter(Context mContext, List data) {
        super(R.layout.item_group_post, data);

        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePost.Post item) {
        // Read once per bind and captured by both click listeners, so a later tap reports the
        // position the row had when it was last bound.
        int pos = helper.getLayoutPosition();

        // The date pattern is month-first by default and switches to year-first when the device
        // country is exactly "CN". The choice is made again on every bind.
        String formatStr = "MM-dd-yyyy HH:mm";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd HH:mm";
        }

        RoundImageView headIv = helper.getView(R.id.head_iv);
        // Posts without an avatar object get the bundled sign-up photo, so the image view is
        // always given something to load.
        if (item.getMemberAvatar() != null) {
            Glide.with(mContext).load(item.getMemberAvatar().getThumbnailUrl()).into(headIv);

        } else {
            Glide.with(mContext).load(R.mipmap.sign_up_photo_img).into(headIv);
        }

        helper.setText(R.id.name_tv, item.getCreatedName());
        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getCreatedDate()));
        helper.setText(R.id.content_tv, item.getBody());
        MultiImageViewLayout imgLayout = (MultiImageViewLayout) helper.getView(R.id.img_layout);
        // mStrings feeds the grid and imgDatas feeds the viewer. Both are filled in the same loop,
        // so thumbnail n in the grid is entry n in imgList.
        ArrayList<String> mStrings = new ArrayList<>();
        final ArrayList<ImgData> imgDatas = new ArrayList<>();
        if (item.getImages() != null && item.getImages().size() > 0) {
            for (PostImg img : item.getImages()) {
                mStrings.add(img.getThumbnailUrl());
                ImgData imgData = new ImgData();
                imgData.setThumbnailUrl(img.getThumbnailUrl());
                imgData.setUrl(img.getUrl());
                imgData.setId(img.getId());
                imgData.setName(img.getName());
                imgDatas.add(imgData);
            }
        }

        // The grid always receives a list, which is empty when the post has null or no images.
        imgLayout.setList(mStrings);
        imgLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");

                //查看大图
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                // The viewer gets the tapped index plus the full list, and each entry carries the
                // thumbnail URL, full URL, id and name.
                intent.putExtra("position", PressImagePosition);
                intent.putExtra("imgList", imgDatas);
                mContext.startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");
            }
        });
        // Both branches set the icon because rows are recycled. Setting it only in one case would
        // leave another post's like state showing.
        if (item.isLiked()) {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_on);
        } else {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_off);

        }

        // The count is concatenated onto an empty string so the view receives text built from the
        // number.
        helper.setText(R.id.like_tv, "" + item.getLikeCount());

        helper.setText(R.id.reply_tv, "" + item.getReplyCount());

        helper.setOnClickListener(R.id.reply_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op. The CommentResource argument is always
                // null from this row.
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onCommentClick(null, pos);
                }
            }
        });
        helper.setOnClickListener(R.id.like_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onPraiseClick(pos);
                }
            }
        });
    }


    /**
     * Row tap callbacks. pos is the layout position captured when the row was bound.
     */
    public interface OnItemPostClickListener {
        void onCommentClick(CommentResource commentResource, int pos);

        void onPraiseClick(int pos);
    }

    public OnItemPostClickListener getOnItemPostClickListener() {
        return onItemPostClickListener;
    }

    /**
     * Can be replaced at any time, because bound rows read the field only when tapped.
     */
    public void setOnItemPostClickListener(OnItemPostClickListener onItemPostClickListener) {
        this.onItemPostClickListener = onItemPostClickListener;
    }
}
