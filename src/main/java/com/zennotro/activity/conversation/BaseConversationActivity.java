/*
 * Runs a chat screen for one message box, whose id arrives in the intent as sid: it loads the
 * history, sends typed text, and sends photos taken with the camera or picked from an album. Each
 * outgoing message is first appended to mArrayList as a local XMessage and shown through
 * MsgAdapter, then posted. The request callbacks set that same object's status to success or fail
 * and redraw. Images take a longer path: compress and rotate into a new file, upload it to get an
 * image id, then post a chat message carrying that id. The history reloads on pull-to-refresh and
 * whenever a RedPointModel event names this box.
 */
package com.zennotro.activity.conversation;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.conversation.emoji.ChatFaceView;
import com.zennotro.activity.share.MultAlbumActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ConversationBean;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.JsonCallback;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.zennotro.utils.KeyboardUtils;
import com.zennotro.utils.LogUtil;
import com.zennotro.utils.StrUtil;
import com.zennotro.utils.glide.GlideCircleHoopTransform;
import com.valtavan.multalbum.utils.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConversationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initAllMembersView: the box id, the other member's id, their
     * avatar URL and their display name.
     */
    public static final String CHATSID = "chatsid";
    public static final String CHATUID = "chatuid";
    public static final String CHATD_R_URL = "chaturl";
    public static final String CHATNAME = "chatname";
    /**
     * 草稿
     */
    public static final String CHATDRAFT = "chatdraft";
    /**
     * 清除聊天记录标志
     */
    public static boolean isClearRecords = false;
    /**
     * Holds sid while this screen is resumed and an empty string once it is paused, so other code
     * can tell which box is on screen.
     */
    public static String sForegroundConversionInboxId = "";
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final String DIALOG_COPY = "复制";
    public String sid;
    private View conversationLayout;
    private ImageView leftIv;
    protected ImageView headIv;
    protected ImageView emojiImage;
    protected ImageView pictureImage;
    protected ImageView cameraImage;
    protected EditText mMsgEdit;
    protected TextView cameraText;
    protected TextView picText;
    protected RecyclerView mRecyclerView;
    protected MsgAdapter mMsgAdapter;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ArrayList<XMessage> mArrayList = new ArrayList<>();
    /**
     * Upper limit on the number of images asked for from the album in one pick.
     */
    private final int maxSize = 9;
    private View panelMedia;
    private View sendEditLayout;
    private ChatFaceView mChatFaceView;
    /**
     * Processed local image files waiting to be uploaded. It is cleared at the start of each
     * camera or album action, so one result sends only its own images.
     */
    private ArrayList<ImgData> pathList = new ArrayList<>();
    /**
     * The other participant's member id, sent as the second entry of memberIds in every outgoing
     * message.
     */
    private String receiveMemberId;
    protected String draft;

    @Override
    public int getContentViewId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        TextView title_tv = ( TextView ) findViewById(R.id.title_tv);
        conversationLayout = findViewById(R.id.conversationLayout);
        mRefreshLayout = ( SwipeRefreshLayout ) findViewById(R.id.request_swipe);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerView = ( RecyclerView ) findViewById(R.id.request_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        headIv = ( ImageView ) findViewById(R.id.right_iv);
        emojiImage = ( ImageView ) findViewById(R.id.emojiImage);
        pictureImage = ( ImageView ) findViewById(R.id.pictureImage);
        cameraImage = ( ImageView ) findViewById(R.id.cameraImage);
        mMsgEdit = ( EditText ) findViewById(R.id.msgedittext);
        panelMedia = findViewById(R.id.panelMedia);
        mChatFaceView = ( ChatFaceView ) findViewById(R.id.chat_face_view);
        cameraText = ( TextView ) findViewById(R.id.cameraText);
        picText = ( TextView ) findViewById(R.id.picText);
        setListener();
        // These extras are read before getData below because the history request and every later
        // send use sid as boxId.
        sid = getIntent().getStringExtra(CHATSID);
        receiveMemberId = getIntent().getStringExtra(CHATUID);
        String receiveUrl = getIntent().getStringExtra(CHATD_R_URL);
        String receiveName = getIntent().getStringExtra(CHATNAME);

        title_tv.setText(receiveName);
        headIv.setVisibility(View.VISIBLE);
        Glide.with(this).load(receiveUrl).error(R.mipmap.sign_up_photo_img)
                .placeholder(R.mipmap.sign_up_photo_img)
                .transform(new CenterCrop(this), new GlideCircleHoopTransform(this))
                .into(headIv);
        // The adapter is given mArrayList; later code changes that list and then calls
        // notifyDataSetChanged so the change is drawn.
        mMsgAdapter = new MsgAdapter(this, mArrayList, receiveUrl);
        mRecyclerView.setAdapter(mMsgAdapter);
        getData();
        // Registration comes last so that onEvent cannot run before the views and the adapter
        // exist; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        leftIv = ( ImageView ) findViewById(R.id.left_iv);
        leftIv.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        picText.setOnClickListener(this);
        // Binds the emoji panel, the edit text and the emoji button by id to one detector, which
        // reports keyboard changes through the listener set below.
        EmotionInputDetector detector = EmotionInputDetector.with(this);
        detector.setEmotionView(R.id.chat_face_view)
                .bindToEditText(R.id.msgedittext)
                .bindToEmotionButton(R.id.emojiImage).build();
        detector.setOnKeyboardChangeListener(new EmotionInputDetector.IKeyboardChange() {
            @Override
            public void switchShowPanelForAdjustPan() {
                changeChatPanel(false);
                // With toBottom true the list jumps to its last item. With it false the jump is
                // skipped once and the flag goes back to true, so the next change scrolls again.
                if (toBottom) {
                    mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                } else {
                    toBottom = true;
                }
            }
        });

        mMsgEdit.setOnEditorActionListener(new EditKeyEvent());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {

            @Override
            public void onNormalFaceClick(SpannableString ss) {
                // With focus the emoji is inserted at the cursor; otherwise it is appended after
                // the last character.
                if (mMsgEdit.hasFocus()) {
                    mMsgEdit.getText().insert(mMsgEdit.getSelectionStart(), ss);
                } else {
                    mMsgEdit.getText().insert(mMsgEdit.getText().toString().length(), ss);
                }
            }

            @Override
            public void onGifFaceClick(String resName) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws on each return to the screen so that status changes made while it was hidden are
        // shown; the null check covers an adapter not yet created.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is reset before clearing, so one request to clear empties the local list and
        // redraws only once.
        if (isClearRecords) {
            isClearRecords = false;
            mArrayList.clear();
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 不在当前页面
        sForegroundConversionInboxId = "";
        KeyboardUtils.hideSoftInput(this, mMsgEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                onBackPressed();
                break;
            case R.id.cameraImage:
            case R.id.cameraText:
                // Each camera action starts a fresh batch and closes both panels before
                // permissions are asked for.
                pathList.clear();
                changeChatFaceView(false);
                changeChatPanel(false);
                // Without usable external storage there is nowhere to write camera.jpg, so the
                // action stops here.
                if (!DeviceTools.isSdcardAvailable()) {
                    Toast.makeText(this, "无SD存储卡或空间不足，无法完成该操作", Toast.LENGTH_SHORT).show();
                    break;
                }
                Acp.getInstance(this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        , Manifest.permission.CAMERA)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                // The camera writes into the fixed file camera.jpg under SD_PATH,
                                // which onCameraActivityResult later reads back by the same name.
                                String path = Config.getInstance().SD_PATH;
                                File file = FileUtil.getExpectFile("camera.jpg", path);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                            }
                        });
                break;
            case R.id.pictureImage:
            case R.id.picText:
                pathList.clear();
                changeChatFaceView(false);
                changeChatPanel(false);
                Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(BaseConversationActivity.this, MultAlbumActivity.class);
                        // pathList was cleared just above, so this asks the album for up to 9 - 0
                        // = 9 images.
                        intent.putExtra("maxSize", maxSize - pathList.size());
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
                break;
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 取消拍照时不处理旧的照片文件
                if (resultCode == RESULT_OK) {
                    onCameraActivityResult();
                }
                break;
            // The album result is handled whatever the result code is; null data is ignored by
            // onLocalGalleryActivityResult.
            case PHOTO_REQUEST_GALLERY:
                onLocalGalleryActivityResult(data);
                break;
            case PHOTO_REQUEST_CUT:
                break;
        }
    }

    /**
     * Turns the raw capture into an upright, compressed copy and sends it. The copy is named after
     * the current milliseconds, for example 1234567890123.jpg, so the next capture can overwrite
     * camera.jpg. SD_PATH is joined to the name directly, so it must end with a separator. Any
     * failure shows a general toast and nothing is sent.
     */
    private void onCameraActivityResult() {
        try {
            String filePath = Config.getInstance().SD_PATH + "camera.jpg";
            // The angle is read from the original file, before compression, and then applied to
            // the decoded bitmap.
            int angle = BitmapUtils.readPicAngle(filePath);
            Bitmap bitmap = BitmapUtils.compressFromFile(filePath);
            bitmap = BitmapUtils.rotateBitmap(angle, bitmap);
            String fileName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
            ImgData imgData = new ImgData();
            imgData.setPath(Config.getInstance().SD_PATH + fileName);
            pathList.add(imgData);
            uploadImageAndSend();
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showToast(mContext, R.string.general);
        }
    }

    /**
     * Applies the same compress, rotate and save step to each path in the album's datas list. An
     * error on one path shows a toast but does not stop the others.
     */
    private void onLocalGalleryActivityResult(Intent data) {//从相册中获取到数据
        try {
            if (data != null) {
                ArrayList<String> dates = data.getStringArrayListExtra("datas");
                for (String path : dates) {
                    try {
                        int angle = BitmapUtils.readPicAngle(path);
                        Bitmap bitmap = BitmapUtils.compressFromFile(path);
                        bitmap = BitmapUtils.rotateBitmap(angle, bitmap);
                        String fileName = System.currentTimeMillis() + ".jpg";
                        BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
                        ImgData imgData = new ImgData();
                        imgData.setPath(Config.getInstance().SD_PATH + fileName);
                        pathList.add(imgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.showToast(mContext, R.string.general);
                    }
                }
                // Reached after every path was tried. Paths that failed are skipped.
                uploadImageAndSend();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获得图片地址，并上传图片
     */
    private void uploadImageAndSend() { //上传图片，发送图片
        // When offline nothing is uploaded, and pathList keeps its entries until the next camera
        // or album action clears them.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            // Each entry becomes its own upload and its own chat message, so three picked images
            // give three postImage calls. Empty paths and paths that are not regular files are
            // passed over.
            for (ImgData imgData : pathList) {
                if (!StrUtil.isEmpty(imgData.getPath())) {
                    File file = new File(imgData.getPath());
                    if (file.isFile()) {
                        postImage(file);
                    }
                }
            }
        }
    }

    /**
     * Shows the image at once as a local message, uploads the file, and on success sends a chat
     * message with the returned image id. Only the first element of the response list is used. An
     * empty list or an HTTP error marks the message failed.
     */
    public void postImage(final File file) {
        final XMessage xMessage = uploadImageBefore(file);
        String url = "https://api.chat.example/v2/images";
        List<File> files = new ArrayList<>();
        files.add(file);
        OkGo.<ArrayList<UserDetail.Avatar>>post(url).tag(this)//
                .addFileParams("file", files)//支持多文件同时上传
                .execute(new JsonCallback<ArrayList<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(Response<ArrayList<UserDetail.Avatar>> response) {
                        ArrayList<UserDetail.Avatar> avatars = response.body();
                        if (avatars != null && avatars.size() != 0) {
                            uploadImagesComplete(xMessage, avatars.get(0));
                        } else {
                            xMessage.updateMsgStatus(Message.TYPE_SEND_FAIL);
                            mMsgAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Response<ArrayList<UserDetail.Avatar>> response) {
                        super.onError(response);
                        xMessage.updateMsgStatus(Message.TYPE_SEND_FAIL);
                        mMsgAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Builds the outgoing placeholder: a 32-hex-digit id from a UUID with its dashes removed, this
     * box's sid, the current user as owner, no text, and an image whose local path is the file's
     * absolute path. It is added and shown before the upload starts, and returned so the upload
     * callbacks can update it.
     */
    public XMessage uploadImageBefore(File file) {
        String ownerId = Config.getInstance().userDetail.getId();
        String _msgId = UUID.randomUUID().toString().replace("-", "");
        XMessage message = new XMessage(_msgId, sid, ownerId, null, System.currentTimeMillis());
        message.image = new XMessageImage("", "", file.getAbsolutePath(), "", null);
        mArrayList.add(message);
        mMsgAdapter.notifyDataSetChanged();//将消息更新到列表
        mRecyclerView.smoothScrollToPosition(mArrayList.size());
        return message;
    }

    /**
     * Copies the server's image id onto the local image so that sendMessage can list it in
     * imageIds; a message without an image is marked failed instead.
     */
    public void uploadImagesComplete(XMessage xMessage, UserDetail.Avatar avatar) {
        if (xMessage.image != null) {
            xMessage.image.id = avatar.getId();
            sendMessage(Message.XMT_CHAT_IMG, xMessage);
        } else {
            xMessage.updateMsgStatus(Message.TYPE_SEND_FAIL);
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the media panel, and leaves the screen only when
        // neither is visible.
        if (mChatFaceView.getVisibility() == View.VISIBLE) {
            mChatFaceView.setVisibility(View.GONE);
        } else if (panelMedia.getVisibility() == View.VISIBLE) {
            panelMedia.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Read and reset by the keyboard change listener; setting it to false skips the next automatic
     * scroll to the bottom.
     */
    public boolean toBottom = true;

    /**
     * 控制表情界面隐藏和显示
     *
     * @param show 显示
     */
    private void changeChatFaceView(boolean show) {
        // Any state other than GONE counts as showing, so an INVISIBLE panel is treated as open.
        // Visibility changes only when it differs from the request, and showing also gives the
        // edit text focus.
        boolean isShowing = (mChatFaceView.getVisibility() != View.GONE);
        if (isShowing != show) {
            if (show) {
                mMsgEdit.requestFocus();
                mChatFaceView.setVisibility(View.VISIBLE);
            } else {
                mChatFaceView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 拍照，选择图片等界面隐藏和显示
     *
     * @param show true显示
     */
    private void changeChatPanel(boolean show) {
        // Same rule as changeChatFaceView, applied to the media panel.
        boolean isShowing = (panelMedia.getVisibility() != View.GONE);
        if (isShowing != show) {
            if (show) {
                mMsgEdit.requestFocus();
                panelMedia.setVisibility(View.VISIBLE);
            } else {
                panelMedia.setVisibility(View.GONE);
            }
        }

    }

    private class ListViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            KeyboardUtils.hideSoftInput(BaseConversationActivity.this, mMsgEdit);
            return false;
        }
    }

    private class EditKeyEvent implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard's send action is handled here; other actions return false so the
            // default editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String msg = mMsgEdit.getText().toString();
                // Blank or whitespace-only input is consumed without sending and without clearing
                // the field.
                if (msg.trim().isEmpty()) {
                    return true;
                }
                // The field is cleared and the message is shown locally before the request;
                // sendMessage later updates its status.
                mMsgEdit.setText("");
                String ownerId = Config.getInstance().userDetail.getId();
                String _msgId = UUID.randomUUID().toString().replace("-", "");
                XMessage xMessage = new XMessage(_msgId, sid, ownerId, msg, System.currentTimeMillis());
                mArrayList.add(xMessage);
                mMsgAdapter.notifyDataSetChanged();//将消息更新到列表
                mRecyclerView.smoothScrollToPosition(mArrayList.size());
                sendMessage(Message.XMT_CHAT_TXT, xMessage);
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Loads up to 100 messages of this box, replaces the local list with them and scrolls to the
     * end. An empty or missing data list leaves the current list as it is. When offline it only
     * shows a toast and stops the refresh spinner.
     */
    private void getData() {
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            mRefreshLayout.setRefreshing(false);
        } else {
            OkGo.<ConversationBean>get("https://api.chat.example/v2/messages").tag(this)
                    .params("pageSize", "100")
                    .params("loadDataType", "More")
                    .params("fromId", "")
                    .params("boxId", sid)
                    .execute(new JsonCallback<ConversationBean>(this, ConversationBean.class) {
                        @Override
                        public void onSuccess(Response<ConversationBean> response) {
                            ConversationBean msgInbox = response.body();
                            if (msgInbox.getData() != null && msgInbox.getData().size() > 0) {
                                mArrayList.clear();
                                mArrayList.addAll(0, msgInbox.getData());
                                // The list is reversed after the copy, so the item the server sent
                                // first ends up at the bottom.
                                Collections.reverse(mArrayList);
                                mMsgAdapter.notifyDataSetChanged();
                                mRecyclerView.smoothScrollToPosition(mArrayList.size());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish runs after both success and error, so the spinner stops
                            // either way; the isRefreshing check leaves loads that were not
                            // started by a pull alone.
                            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Posts one chat message to the box. The JSON carries boxId, senderId and memberIds as
     * [sender, receiver], plus text for XMT_CHAT_TXT or imageIds for XMT_CHAT_IMG; other types
     * carry only these shared fields. The response body is not read: success or error only sets
     * the message status and redraws.
     */
    private void sendMessage(final int tp, final XMessage xMessage) {
        if (xMessage != null) {
            JSONObject object = new JSONObject();

            try {
                object.put("boxId", sid);
                object.put("senderId", xMessage.memberId);
                JSONArray array = new JSONArray();
                array.put(xMessage.memberId);
                array.put(receiveMemberId);
                object.put("memberIds", array);
                if (tp == Message.XMT_CHAT_TXT) {
                    object.put("text", xMessage.text);
                } else if (tp == Message.XMT_CHAT_IMG) {
                    JSONArray imageIds = new JSONArray();
                    XMessageImage image = xMessage.image;
                    // A missing image marks the message failed here and leaves imageIds empty.
                    if (image == null) {
                        xMessage.sendStatus = Message.TYPE_SEND_FAIL;
                    } else {
                        imageIds.put(image.id);
                    }
                    object.put("imageIds", imageIds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Redraws before the request so that a failure set while building the JSON shows at
            // once.
            mMsgAdapter.notifyDataSetChanged();//将消息更新到列表
            OkGo.<ConversationBean>post("https://api.chat.example/v2/messages")
                    .tag(this).upJson(object.toString())
                    .execute(new JsonCallback<ConversationBean>(this, ConversationBean.class) {
                        @Override
                        public void onSuccess(Response<ConversationBean> response) {
                            xMessage.updateMsgStatus(Message.TYPE_SEND_SUCCESS);
                            mMsgAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Response<ConversationBean> response) {
                            super.onError(response);
                            xMessage.updateMsgStatus(Message.TYPE_SEND_FAIL);
                            mMsgAdapter.notifyDataSetChanged();
                        }
                    });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 正在当前页面
        sForegroundConversionInboxId = sid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it may reload into the views. It refetches the history only
     * when the event's entityId equals this box's sid and ignores events for other boxes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPointModel redPoint) {
        LogUtil.i("RedPointModel", "BaseConversation");
        if (sid.equals(redPoint.entityId)) {
            getData();
        }
    }

}
