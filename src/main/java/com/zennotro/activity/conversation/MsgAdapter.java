/*
 * Feeds a RecyclerView of conversation messages from the caller's XMessage list, which is kept by
 * reference, not copied. getItemViewType picks a row kind from each message's content and author,
 * onCreateViewHolder inflates the matching layout, ViewHolder looks up only the views that layout
 * contains, and onBindViewHolder fills them. Bubble rows go through commonDataBind, which writes
 * tp back into the message, hides both content views and then shows either text or an image. Image
 * rows are sized by setImageViewLayout or setBitmap's fallback before Glide loads into the view.
 */
package com.zennotro.activity.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zennotro.R;
import com.zennotro.activity.conversation.emoji.HtmlUtils;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.SmallImageSize;
import com.zennotro.utils.Config;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.TimeUtils;
import com.zennotro.utils.glide.GlideCircleHoopTransform;
import com.zennotro.utils.glide.GlideCropRoundTransform;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MsgAdapter";

    // 消息Type
    private final static int TYPE_SEND = 0;
    private final static int TYPE_RECEIVE = 1;
    /**
     * TYPE_TIME and TYPE_XMT_SYS share the time layout; they differ only in what onBindViewHolder
     * writes into timeText.
     */
    private final static int TYPE_TIME = 2;
    private final static int TYPE_XMT_SYS = 3;

    /**
     * Thumbnail of the signed-in user's avatar, used on every outgoing row; it stays null if the
     * lookup in the constructor throws.
     */
    private String mSendHeadUrl;
    /**
     * Avatar of the other party, used on every incoming row.
     */
    private String mRecieveHeadUrl;

    /**
     * getItemViewType compares each message's memberId with this value, so the constructor forces
     * it to an empty string instead of leaving it null, which keeps equals() callable.
     */
    private String ownerId;

    /**
     * Serves as the Context for inflation, resources and Glide, and receives the startActivity
     * calls from the click listeners.
     */
    private BaseConversationActivity mActivity;

    // 展示列表的ArrayList
    private ArrayList<XMessage> mArrayList;

    // 图片下载任务线程池
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);


    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 初始化
    public MsgAdapter(BaseConversationActivity activity, ArrayList<XMessage> list, String otherHeadUrl) {
        mActivity = activity;
        mArrayList = list;

        // Config.getInstance().userDetail must already be filled in, because this line runs
        // outside the try below.
        ownerId = Config.getInstance().userDetail.getId();
        if (TextUtils.isEmpty(ownerId)) {
            ownerId = "";
            LogUtil.e(TAG, "ownerId == null");
        }
        // Both URLs are read inside one try. If getAvatar() or getThumbnailUrl() throws,
        // mRecieveHeadUrl has already been set and only mSendHeadUrl stays null.
        try {
            mRecieveHeadUrl = otherHeadUrl;
            mSendHeadUrl = Config.getInstance().userDetail.getAvatar().getThumbnailUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取list大小
    @Override
    public int getItemCount() {
        // Time rows are list entries too, so each adapter position maps straight onto the same
        // index in mArrayList.
        return mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        XMessage message = mArrayList.get(position);
        // Only a message with text or an image becomes a chat bubble. An entry with the default
        // empty text and no image, for example, is drawn as a time row.
        if (!TextUtils.isEmpty(message.text) || message.image != null) { //base
            // When ownerId fell back to the empty string, only messages whose memberId is also
            // empty count as outgoing. A null memberId always counts as incoming.
            if (ownerId.equals(message.memberId)) {
                return TYPE_SEND;
            } else if (!ownerId.equals(message.memberId)) {
                return TYPE_RECEIVE;
            }
        }
        return TYPE_TIME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the switch leaves convertView null, and the method then returns null
        // instead of a holder.
        View convertView = null;
        switch (viewType) {
            case TYPE_SEND:
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.conversation_item_send, parent, false);
                break;
            case TYPE_RECEIVE:
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.conversation_item_receive, parent, false);
                break;
            case TYPE_TIME:
            case TYPE_XMT_SYS:
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.conversation_item_time, parent, false);
                break;
        }
        // The viewType is passed on so that ViewHolder looks up only the children that exist in
        // the inflated layout.
        return convertView == null ? null : new ViewHolder(convertView, mActivity, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // The row kind is recomputed from the current list entry, and each branch touches only
            // the ViewHolder fields that this kind's layout filled in.
            final int type = getItemViewType(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Declared final because the click listeners below capture this message.
            final XMessage xmsg = mArrayList.get(position);
            switch (type) {
                case TYPE_SEND:
                    //发送中
                    sendStatusBind(xmsg, viewHolder);
                    // sendStatusBind runs before the content is filled and sets all three status
                    // views on every call, so a recycled holder drops the spinner or failure icon
                    // of the message it showed before.
                    loadCircleHead(mActivity, mSendHeadUrl, viewHolder.headImage, R.mipmap.sign_up_photo_img);
                    // The bubble background is set again on every bind because showContent clears
                    // it for image messages. Without this, a recycled holder would keep an empty
                    // background.
                    viewHolder.contentLayout.setBackgroundResource(R.drawable.bubblefromme);
                    commonDataBind(holder.itemView, xmsg, viewHolder);
                    break;
                case TYPE_RECEIVE:
                    loadCircleHead(mActivity, mRecieveHeadUrl, viewHolder.headImage, R.mipmap.sign_up_photo_img);
                    viewHolder.contentLayout.setBackgroundResource(R.drawable.receiver_bg);
                    //会话名片点击
                    viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.toBottom = false;
                            Intent intent = new Intent(mActivity, SocialMemberActivity.class);
                            // The profile screen receives the author's id under the extra key
                            // memberId.
                            intent.putExtra("memberId", xmsg.memberId);
                            mActivity.startActivity(intent);
                        }
                    });
                    commonDataBind(holder.itemView, xmsg, viewHolder);
                    break;
                case TYPE_TIME:
                    // A time row shows the message's lastModifiedDate formatted by TimeUtils; the
                    // message text is not shown.
                    viewHolder.timeText.setText(TimeUtils.formartMessageTime2(xmsg.lastModifiedDate));
                    break;
                case TYPE_XMT_SYS:
                    // A system row reuses the time layout but shows the message text itself.
                    viewHolder.timeText.setText(xmsg.text);
                    break;
            }
        }
    }


    /**
     * defaultRes is shown while loading and on error. CenterCrop fills the view bounds first, then
     * GlideCircleHoopTransform is applied to that result.
     */
    public void loadCircleHead(Context activity, String imageUrl, ImageView imageView, int defaultRes) {
        Glide.with(activity)
                .load(imageUrl).error(defaultRes)
                .placeholder(defaultRes)
                .transform(new CenterCrop(activity), new GlideCircleHoopTransform(activity))
                .into(imageView);
    }

    //消息发送状态的处理（2：发送中，3：发送失败）
    private void sendStatusBind(final XMessage xmsg, ViewHolder viewHolder) {
        // TYPE_SEND
        int sendStatus = xmsg.sendStatus;
        // While an image is sending, progressText is emptied and shown so a recycled row does not
        // keep another upload's text. A text message shows only the spinner.
        if (sendStatus == Message.TYPE_SENDING) {
            if (xmsg.tp == Message.XMT_CHAT_IMG) {
                viewHolder.progressText.setText("");
                viewHolder.progressText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressText.setVisibility(View.GONE);
            }
            viewHolder.sendProgress.setVisibility(View.VISIBLE);
            viewHolder.sendfail.setVisibility(View.GONE);
        } else if (sendStatus == Message.TYPE_SEND_FAIL) {
            // A failed send shows only the retry icon.
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.sendProgress.setVisibility(View.GONE);
            viewHolder.sendfail.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including XMessage's default TYPE_SEND_SUCCESS, hides all three
            // status views.
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.sendProgress.setVisibility(View.GONE);
            viewHolder.sendfail.setVisibility(View.GONE);
        }
        //发送失败点击事件
        viewHolder.sendfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap changes sendStatus on the shared message object. The row's views change
                // only when this position is bound again.
                xmsg.sendStatus = Message.TYPE_SENDING;
                if (xmsg.tp == Message.XMT_CHAT_IMG) {

                }
            }
        });
    }


    /**
     * tp is derived from the content and stored in the message, with the image taking precedence:
     * a message with both text and an image is shown as an image only.
     */
    private void commonDataBind(View convertView, XMessage xmsg, ViewHolder viewHolder) {
        if (xmsg.image != null) {
            xmsg.tp = Message.XMT_CHAT_IMG;
        } else if (!TextUtils.isEmpty(xmsg.text)) {
            xmsg.tp = Message.XMT_CHAT_TXT;
        }
        // Both content views are hidden first, so on a recycled holder only the view that
        // showContent turns on stays visible.
        invisibleUi(convertView, viewHolder);
        showContent(convertView, xmsg.tp, viewHolder, xmsg);
    }

    // 初始化view为不可见
    private void invisibleUi(View convertView, ViewHolder viewHolder) {
        // The row is made visible again because the default branch of showContent may have hidden
        // it during an earlier bind.
        convertView.setVisibility(View.VISIBLE);
        viewHolder.msgText.setVisibility(View.GONE);
        viewHolder.msgImage.setVisibility(View.GONE);
    }


    // 填充消息列表中的数据
    private void showContent(View convertView, int contentType, ViewHolder viewHolder, final XMessage xmsg) {
        switch (contentType) {
            case Message.XMT_CHAT_TXT:
                // Newlines become CRLF before HtmlUtils converts the text to spans. text is
                // non-empty here because only messages with text or an image reach a bubble row,
                // and an image would have set tp to image.
                String smsgStr = (xmsg.text.replaceAll("\n", "\r\n"));
                CharSequence charSequence = HtmlUtils.transform200SpanString(smsgStr, true);
                viewHolder.msgText.setText(charSequence);
                viewHolder.msgText.setVisibility(View.VISIBLE);
                break;
            case Message.XMT_CHAT_IMG:
                //图片消息
                viewHolder.contentLayout.setBackground(null);
                viewHolder.msgImage.setVisibility(View.VISIBLE);
                // If there is no image, an empty image with a zero-sized SmallImageSize is
                // created, so the size reads below cannot hit null and the view falls back to the
                // placeholder.
                if (xmsg.image == null) {
                    xmsg.image = new XMessageImage();
                    xmsg.image.smallImageSize = new SmallImageSize();
                }

                // An http or https thumbnail is loaded at the size sent with the message. Any
                // other non-empty value is treated as a local file path whose size is read from
                // the file. An empty value goes to setBitmap's placeholder branch.
                if (!TextUtils.isEmpty(xmsg.image.thumbnailUrl)) {
                    if (xmsg.image.thumbnailUrl.startsWith("http")) {
                        setBitmap(viewHolder.msgImage, xmsg.image.thumbnailUrl, xmsg.image.smallImageSize.width, xmsg.image.smallImageSize.height, xmsg.id);
                    } else {
                        setLocalBitmap(viewHolder.msgImage, xmsg.image.thumbnailUrl, xmsg.id);
                    }
                } else {
                    setBitmap(viewHolder.msgImage, xmsg.image.thumbnailUrl, 0, 0, xmsg.id);
                }
                //点击小图，查看大图
                viewHolder.msgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The full-size viewer gets a one-element list holding the original image
                        // url, not the thumbnail.
                        mActivity.toBottom = false;
                        Intent intent = new Intent(mActivity, ViewImageActivity.class);
                        ArrayList<ImgData> imgList = new ArrayList<ImgData>();
                        ImgData imgData = new ImgData();
                        imgData.setUrl(xmsg.image.url);
                        imgList.add(imgData);
                        intent.putExtra("imgList", imgList);
                        mActivity.startActivity(intent);
                    }
                });

                break;
            default:
                // An unknown tp hides the whole row; invisibleUi shows it again on the next bind.
                convertView.setVisibility(View.GONE);
        }
    }


    // 显示ViewHolder
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView msgText;//文本消息
        private View contentLayout;//文本消息的背景View，图片消息时去掉背景
        private ImageView msgImage;//图片消息
        private ImageView headImage;//头像消息
        private TextView timeText;//时间或系统消息
        /**
         * Upload progress text, shown only for image messages while they are sending.
         */
        private TextView progressText;
        private ProgressBar sendProgress;//发送进度条
        private ImageView sendfail;//发送失败图标

        /**
         * Fields that the given viewType does not look up stay null, so the bubble fields are null
         * in time rows and timeText is null in bubble rows.
         */
        public ViewHolder(View convertView, Activity activity, int viewType) {
            super(convertView);
            switch (viewType) {
                case TYPE_SEND:
                case TYPE_RECEIVE:
                    contentLayout = convertView.findViewById(R.id.contentLayout);
                    msgText = (TextView) convertView.findViewById(R.id.msgText);
                    sendProgress = (ProgressBar) convertView.findViewById(R.id.sendProgress);
                    sendfail = (ImageView) convertView.findViewById(R.id.sendfailiv);
                    progressText = (TextView) convertView.findViewById(R.id.progressText);
                    headImage = (ImageView) convertView.findViewById(R.id.headImage);
                    msgImage = (ImageView) convertView.findViewById(R.id.msgImage);
                    // Must run after the lookups above, because it uses msgText and contentLayout.
                    commonItemView(activity, viewType);
                    break;
                case TYPE_TIME:
                case TYPE_XMT_SYS:
                    timeText = (TextView) convertView.findViewById(R.id.timeText);
                    break;
            }
        }

        /**
         * Runs once per holder, not on every bind, so the colours and listeners set here stay
         * through recycling. Only incoming rows get the accent text and link colour here.
         */
        private void commonItemView(Activity activity, int viewType) {
            {
                if (viewType == TYPE_RECEIVE) {
                    contentLayout.setBackgroundResource(R.drawable.receiver_bg);
                    msgText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    msgText.setLinkTextColor(activity.getResources().getColor(R.color.colorAccent));
                }
                // Links are switched on and off by the two listeners below. A long press removes
                // the movement method and returns false so the long click is not consumed.
                msgText.setLinksClickable(false);
                msgText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((TextView) v).setMovementMethod(null);
                        return false;
                    }
                });
                msgText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Pressing down installs LinkMovementMethod so the following tap can open
                        // a link. Returning false leaves the event to the TextView's normal
                        // handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((TextView) v).setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        return false;
                    }
                });
            }
        }
    }

    //图片缓存的方法回调接口
    public interface ImageCallbackData {
        /**
         * Receives a loaded bitmap together with the URL it came from.
         */
        void onImageLoader(Bitmap bitmap, String imageUrl);
    }

    /**
     * Scales w×h so the longer side equals con_image_max_wh, raises each side to at least
     * con_image_min_wh, applies the result as RelativeLayout params and returns {width, height}. w
     * and h must be above zero; callers send zeros elsewhere. Example with maxW 200, minW 80 and a
     * 400×100 image: ww=200, hh=100*200/400=50, raised to 80, giving 200×80.
     */
    private int[] setImageViewLayout(ImageView imageView, int w, int h, String msgId) {
        int maxW = (int) mActivity.getResources().getDimension(R.dimen.con_image_max_wh);
        int minW = (int) mActivity.getResources().getDimension(R.dimen.con_image_min_wh);

        int ww;
        int hh;

        // A square image takes the else branch and comes out maxW on both sides. Integer division
        // truncates the shorter side.
        if (w > h) {
            ww = maxW;
            hh = h * ww / w;
        } else {
            hh = maxW;
            ww = w * hh / h;
        }

        if (ww < minW)
            ww = minW;
        if (hh < minW) {
            hh = minW;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ww, hh);
        imageView.setLayoutParams(params);

        // showContent sets its viewer listener after this call, and that listener replaces this
        // one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return new int[]{ww, hh};
    }

    /**
     * Zero width or height means the size is unknown. The view becomes a min-size square, any
     * pending Glide load into it is cleared so a request for an earlier message cannot overwrite
     * it later, and the aot drawable is shown.
     */
    private void setBitmap(ImageView imageView, String filename, int w, int h, String msgId) {
        if (w == 0 || h == 0) {
            // 默认大小
            int minW = (int) mActivity.getResources().getDimension(R.dimen.con_image_min_wh);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minW, minW);
            imageView.setLayoutParams(params);
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.aot);

            return;
        }
        // 根据w与h判断长宽，使图片能正常显示
        int[] whArr = setImageViewLayout(imageView, w, h, msgId);

        if (whArr != null && whArr.length >= 2) {
            // Loads at exactly the computed view size, then applies CenterCrop and
            // GlideCropRoundTransform. No placeholder is set on this path.
            Glide.with(mActivity).load(filename)
                    .override(whArr[0], whArr[1])
                    .transform(new CenterCrop(mActivity), new GlideCropRoundTransform(mActivity))
                    .into(imageView);
        }
    }

    /**
     * inJustDecodeBounds decodes no pixels, so this pass only reads the file's real width and
     * height, which then size the view the same way server sizes do.
     */
    private void setLocalBitmap(ImageView imageView, String filename, String msgId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);//此时返回bm为空

        int w = options.outWidth;
        int h = options.outHeight;

        // No size means no load; the view gets the default placeholder and size instead.
        if (w == 0 || h == 0) {
            setBitmap(imageView, filename, 0, 0, msgId);
            return;
        }
        int[] whArr = setImageViewLayout(imageView, w, h, msgId);
        // The aot drawable serves as both placeholder and error image, so a file that fails to
        // load still shows something.
        Glide.with(mActivity).load(filename)
                .override(whArr[0], whArr[1])
                .transform(new CenterCrop(mActivity), new GlideCropRoundTransform(mActivity))
                .placeholder(R.drawable.aot)
                .error(R.drawable.aot)
                .into(imageView);
    }


}
