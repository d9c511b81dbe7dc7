/*
 * Binds one social feed post per row: convert fills the author name and avatar, a timestamp whose
 * pattern depends on the device country, the body, a thumbnail grid, a location line, the like
 * icon, the list of likers and the list of comments. Image taps open ViewImageActivity with the
 * post's full image list, and taps on the avatar or name open SocialMemberActivity for the post's
 * source id. Like taps, comment-icon taps and taps on a listed comment go to the single
 * OnItemPostClickListener with the row position captured at bind time; without a listener they are
 * ignored.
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
import com.zennotro.activity.social.SocialMemberActivity;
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
import com.zennotro.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SocialStatusAdapter extends BaseQuickAdapter<HomePost.Post> {
    private Context mContext;
    private OnItemPostClickListener onItemPostClickListener;

    public SocialStatusAdapter(Context context, List data) {
        super(R.layout.item_social_status, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomePost.Post item) {

        // Captured once per bind and shared by every click handler below, so each handler reports
        // the position from bind time even if the list has shifted since.
        final int pos = helper.getLayoutPosition();

        helper.setText(R.id.name_tv, item.getName());

        RoundImageView headIv = helper.getView(R.id.head_iv);
        if (item.getUserAvatar() != null) {
            Glide.with(mContext)
                    .load(item.getUserAvatar().getThumbnailUrl())
                    .into(headIv);
        } else {
            // A null model is still sent into the view so this request replaces whatever avatar
            // the reused row was showing.
            Glide.with(mContext)
                    .load((String) null)
                    .into(headIv);
        }

        // Only a device country equal to "CN" switches to the year-first order; every other
        // country, including an unknown one, keeps the month-first pattern, and the chosen pattern
        // is applied by StrUtil.formatLongToDate to the post's createdDate.
        String formatStr = "MM-dd-yyyy HH:mm";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr  = "yyyy-MM-dd HH:mm";
        }
        helper.setText(R.id.time_tv, StrUtil.formatLongToDate(formatStr, item.getCreatedDate()));

        helper.setText(R.id.content_tv, item.getBody());

        MultiImageViewLayout imgLayout = helper.getView(R.id.img_layout);

        // Both lists are filled in the same loop, so index i in the thumbnail grid matches index i
        // in the list handed to the viewer; a post with no images leaves both empty, and setList
        // is still called with the empty list.
        final ArrayList<String> mStrings = new ArrayList<>();
        final ArrayList<ImgData> imgDatas = new ArrayList<>();
        if (item.getImages() != null && item.getImages().size() > 0) {
            for(PostImg img : item.getImages()){
                mStrings.add(img.getThumbnailUrl());

                ImgData imgData = new ImgData();
                imgData.setThumbnailUrl(img.getThumbnailUrl());
                imgData.setUrl(img.getUrl());
                imgData.setId(img.getId());
                imgData.setName(img.getName());
                imgDatas.add(imgData);
            }
        }


        imgLayout.setList(mStrings);
        imgLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                System.out.println("view = [" + view + "], PressImagePosition = [" + PressImagePosition + "], PressX = [" + PressX + "], PressY = [" + PressY + "]");
                // PressImagePosition indexes imgDatas directly, which depends on the one-to-one
                // order built above; the viewer gets the start index under "position" and the
                // ImgData list under "imgList".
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


        // Same fallback order as the member list: city+state, city+country, state+country, country
        // alone, else the unknown string; e.g. city "Lyon" with no state and country "France"
        // yields "Lyon, France".
        if (item.getLocation() != null) {
            if (!StrUtil.isEmpty(item.getLocation().getCity())
                    && !StrUtil.isEmpty(item.getLocation().getState())) {
                helper.setText(R.id.location_iv, item.getLocation().getCity() + ", "
                        + item.getLocation().getState());
            } else if (!StrUtil.isEmpty(item.getLocation().getCity())
                    && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getCity() + ", "
                        + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getState())
                    && !StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getState() + ", "
                        + item.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(item.getLocation().getCountry())) {
                helper.setText(R.id.location_iv, item.getLocation().getCountry());
            } else {
                helper.setText(R.id.location_iv, mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            helper.setText(R.id.location_iv, mContext.getResources().getString(R.string.me_followers_item_unknown));
        }

        // Only the icon reflects the liked flag here; a tap is passed on through onPraiseClick
        // with just the position, and changing the flag is left to the listener.
        if (item.isLiked()) {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_on);
        } else {
            helper.setImageResource(R.id.like_iv, R.mipmap.post_like_icon_off);
        }

        PraiseTextView praiseTv = helper.getView(R.id.praise_tv);
        // The liker icon and text are hidden when the post has no likes, so a row reused from a
        // liked post does not keep showing them.
        if (item.getLikeResources() != null && item.getLikeResources().size() > 0) {

            helper.setVisible(R.id.praise_icon, true);
            helper.setVisible(R.id.praise_tv, true);

            praiseTv.setData(item.getLikeResources());
            praiseTv.setonPraiseListener(new PraiseTextView.onPraiseClickListener() {
                @Override
                public void onClick(int position, LikeResource mPraiseInfo) {

                }

                @Override
                public void onOtherClick() {
                    MyToast.showToast(mContext, "onOtherClick");
                }
            });
        }else{
            helper.setVisible(R.id.praise_icon, false);
            helper.setVisible(R.id.praise_tv, false);
        }


        CommentListTextView commentTv = helper.getView(R.id.comment_tv);

        // Colors and the reply connector string are applied on every bind, whether or not the post
        // has comments.
        commentTv.setNameColor(mContext.getResources().getColor(R.color.colorAccent));
        commentTv.setCommentColor(mContext.getResources().getColor(R.color.black));
        commentTv.setTalkStr(mContext.getResources().getString(R.string.post_comment_reply));
        commentTv.setTalkColor(mContext.getResources().getColor(R.color.black));

        if (item.getCommentResources() != null && item.getCommentResources().size() > 0) {

            helper.setVisible(R.id.comment_tv, true);
            helper.setVisible(R.id.comment_icon, true);

            commentTv.setData(item.getCommentResources());
            commentTv.setonCommentListener(new CommentListTextView.onCommentListener() {
                @Override
                public void onNickNameClick(int position, CommentResource mInfo) {

                }

                @Override
                public void onToNickNameClick(int position, CommentResource mInfo) {

                }

                // A tap on a listed comment passes that CommentResource, while the comment icon
                // below passes null, which is how a listener tells the two apart.
                @Override
                public void onCommentItemClick(int position, CommentResource mInfo) {
                    if (onItemPostClickListener != null) {
                        onItemPostClickListener.onCommentClick(mInfo, pos);
                    }
                }

                @Override
                public void onOtherClick() {

                }
            });
        }else{
            helper.setVisible(R.id.comment_tv, false);
            helper.setVisible(R.id.comment_icon, false);
        }


        // Always attached, so the comment icon works even on posts with no comments yet.
        helper.setOnClickListener(R.id.comment_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onCommentClick(null, pos);
                }
            }
        });

        helper.setOnClickListener(R.id.like_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPostClickListener != null) {
                    onItemPostClickListener.onPraiseClick(pos);
                }
            }
        });

        // The member id is read from mData at tap time using the bound position; the name text
        // below builds the same intent.
        helper.setOnClickListener(R.id.head_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SocialMemberActivity.class);
                intent.putExtra("memberId",mData.get(pos).getSourceId());
                mContext.startActivity(intent);
            }
        });

        helper.setOnClickListener(R.id.name_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SocialMemberActivity.class);
                intent.putExtra("memberId",mData.get(pos).getSourceId());
                mContext.startActivity(intent);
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
     * Implemented by the host screen; onCommentClick's comment is null when the comment icon was
     * tapped and is the tapped CommentResource when a listed comment was tapped.
     */
    public interface OnItemPostClickListener {
        void onPraiseClick(int position);

        void onCommentClick(CommentResource comment, int position);
    }

}
