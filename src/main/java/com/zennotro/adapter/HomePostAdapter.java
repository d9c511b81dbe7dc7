/*
 * Binds each home-feed post to one list row: the creation time, the body, a thumbnail grid, a
 * location line, the like icon, the list of likers and the comment thread. The date pattern is
 * chosen once in the constructor from the device country and reused for every row. Tapping a
 * thumbnail opens ViewImageActivity with the post's full image list and the tapped index. Comment
 * and like taps go to the OnItemPostClickListener set by the host, along with the row's layout
 * position.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.bean.CommentResource;
import com.zennotro.bean.HomePost;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.LikeResource;
import com.zennotro.bean.PostImg;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.CommentListTextView;
import com.zennotro.widget.MultiImageViewLayout;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.PraiseTextView;

import java.util.ArrayList;
import java.util.List;

public class HomePostAdapter extends BaseQuickAdapter<HomePost.Post> {

    private Context mContext;
	/**
	 * Month-first pattern used for every row unless the constructor finds the device country is
	 * "CN", in which case a year-first pattern replaces it.
	 */
	String formatStr = "MM-dd-yyyy HH:mm";

    /**
     * Stays null until the host calls setOnItemPostClickListener, so every click handler below
     * checks for null before forwarding.
     */
    private OnItemPostClickListener onItemPostClickListener;

    public HomePostAdapter(Context mContext, List data) {
        super(R.layout.item_home_post, data);
        this.mContext = mContext;
		if ("CN".equals(DeviceTools.getCountry(mContext))) {
			formatStr = "yyyy-MM-dd HH:mm";
		}
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomePost.Post item) {
        // The layout position is captured at bind time, and that captured value is what each
        // listener below reports back to the host.
        final int pos = helper.getLayoutPosition();

        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getCreatedDate()));
        helper.setText(R.id.content_tv, item.getBody());

        MultiImageViewLayout imgLayout = (MultiImageViewLayout)helper.getView(R.id.img_layout);

        // Two lists are built side by side: imgDatas keeps the thumbnail, full URL, id and name
        // for the viewer, while mStrings holds only the thumbnails for the grid. Both are filled
        // in the same loop order, so grid index 2 and imgDatas.get(2) describe the same picture.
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
        // A post without images still passes an empty list here, so a recycled row is handed no
        // images from the post it showed before.
        imgLayout.setList(mStrings);
        imgLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");

                // The tapped index and the full ImgData list travel to the viewer as extras, which
                // lets it start at the picture that was pressed.
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                intent.putExtra("position", PressImagePosition);
                intent.putExtra("imgList", imgDatas);
                mContext.startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");
            }
        });

        // The location falls back in this order: city and state, then city and country, then state
        // and country, then country alone, then the "unknown" string. For example, city "Austin",
        // no state and country "US" gives "Austin, US". A null location goes straight to
        // "unknown".
        if (item.getLocation() != null) {
            if (!StrUtil.isEmpty(item.getLocation().getCity())
                    && !StrUtil.isEmpty(item.getLocation().getState())) {
                helper.setText(R.id.location_iv, item.getLocation().getCity() + ", " + item.getLocation().getState());
            } else if (!StrUtil.isEmpty(item.getLocation().getCity())
                    && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getCity() + ", " + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getState())
                    && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getState() + ", " + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getCountry());
            } else {
                helper.setText(R.id.location_iv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.location_iv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }

        // Both branches set an image, so a recycled row never keeps the like state of another
        // post.
        if (item.isLiked()) {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_on);
        } else {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_off);
        }

        final PraiseTextView praise_tv = (PraiseTextView)helper.getView(R.id.praise_tv);
        // The likers view is hidden when the list is null or empty, and shown and filled
        // otherwise.
        if (item.getLikeResources() != null && item.getLikeResources().size() > 0) {
            helper.setVisible(R.id.praise_icon, true);
            helper.setVisible(R.id.praise_tv, true);

            praise_tv.setData(item.getLikeResources());
            praise_tv.setonPraiseListener(new PraiseTextView.onPraiseClickListener() {
                @Override
                public void onClick(int position, LikeResource mPraiseInfo) {

                }
                @Override
                public void onOtherClick() {
                    MyToast.showToast(mContext, "onOtherClick");
                }
            });
        } else {
            helper.setVisible(R.id.praise_icon, false);
            helper.setVisible(R.id.praise_tv, false);
        }


        // Colours and the reply word are set on every bind before the data, so a reused view
        // always gets this styling.
        final CommentListTextView comment_tv = (CommentListTextView) helper.getView(R.id.comment_tv);
        comment_tv.setNameColor(mContext.getResources().getColor(R.color.colorAccent));
        comment_tv.setCommentColor(mContext.getResources().getColor(R.color.black));
        comment_tv.setTalkStr(mContext.getResources().getString(R.string.post_comment_reply));
        comment_tv.setTalkColor(mContext.getResources().getColor(R.color.black));

        // The comment view and its icon are shown only when there is at least one comment.
        if (item.getCommentResources() != null && item.getCommentResources().size() > 0) {
            helper.setVisible(R.id.comment_tv, true);
            helper.setVisible(R.id.comment_icon, true);

            comment_tv.setData(item.getCommentResources());
            comment_tv.setonCommentListener(new CommentListTextView.onCommentListener() {
                @Override
                public void onNickNameClick(int position, CommentResource mInfo) {

                }

                @Override
                public void onToNickNameClick(int position, CommentResource mInfo) {

                }

                @Override
                public void onCommentItemClick(int position, CommentResource mInfo) {
                    // A tap on one comment forwards that comment with the post's position.
                    if (onItemPostClickListener != null) {
                        onItemPostClickListener.onCommentClick(mInfo, pos);
                    }
                }

                @Override
                public void onOtherClick() {

                }
            });
        } else {
            helper.setVisible(R.id.comment_tv, false);
            helper.setVisible(R.id.comment_icon, false);
        }


        // The comment button forwards null as the comment, which separates it from a tap on an
        // existing comment that passes the tapped CommentResource.
        helper.setOnClickListener(R.id.comment_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onCommentClick(null, pos);
                }
            }
        });

        // The like button reports only the position. This adapter does not change the like icon
        // itself; it is redrawn from isLiked on the next bind.
        helper.setOnClickListener(R.id.like_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onPraiseClick(pos);
                }
            }
        });
    }

    public OnItemPostClickListener getOnItemPostClickListener() {
        return onItemPostClickListener;
    }

    public void setOnItemPostClickListener(OnItemPostClickListener onItemPostClickListener) {
        this.onItemPostClickListener = onItemPostClickListener;
    }
	
	/**
	 * Host callbacks; pos is the layout position captured when the row was bound.
	 */
	public interface OnItemPostClickListener {
        void onCommentClick(CommentResource mInfo, int pos);
        void onPraiseClick(int pos);
    }
}
