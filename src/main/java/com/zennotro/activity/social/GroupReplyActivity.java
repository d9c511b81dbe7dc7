/*
 * Lets the user reply to a group post with text, up to nine images, or both. Images come from the
 * camera or a multi-select album. Each image is run through the BitmapUtils compress and rotate
 * helpers, saved under a timestamped name in the configured SD path, and appended to pathList,
 * which backs the image grid. checkSend enables the send button only while there is text or at
 * least one image, and it runs again after every change to either. Sending first uploads the image
 * files and keeps the returned records, then posts the text and image ids; the created reply is
 * passed back to the caller as the activity result.
 */
package com.zennotro.activity.social;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.share.MultAlbumActivity;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.adapter.ShareImgAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.GroupPostReply;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupReplyActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, ShareImgAdapter.OnDelClickListener{

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.share_et)
    EditText shareEt;
    @BindView(R.id.share_rv)
    RecyclerView shareRv;
    @BindView(R.id.camera_iv)
    ImageView cameraIv;
    @BindView(R.id.album_iv)
    ImageView albumIv;

    /**
     * Latest text from shareEt, updated after every edit and null until the first edit; checkSend
     * and postPosts read it.
     */
    private String shareStr;
    private ShareImgAdapter imgAdapter;
    /**
     * Local image entries shown in the grid. Its size sets the camera limit, the number of images
     * the album may still return, and whether sending is allowed.
     */
    private ArrayList<ImgData> pathList;
    /**
     * Set by a successful upload and cleared before a text-only send. postPosts reads it to build imageIds.
     */
    private ArrayList<UserDetail.Avatar> avatars;
    private String postId;
    private String groupId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_reply;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        titleTv.setText(R.string.social_group_post_item_reply);
        // Both ids come from the launching intent and are used only to build the reply URL in
        // postPosts.
        groupId = getIntent().getStringExtra("groupId");
        postId = getIntent().getStringExtra("postId");
        rightTv.setText(R.string.forgot_send);
        rightTv.setVisibility(View.VISIBLE);
        // Starts disabled; checkSend, after initData has created the list, sets the real state.
        rightTv.setEnabled(false);
        // initData must run before checkSend, because checkSend reads pathList, which initData
        // creates.
        initData();
        checkSend();
    }

    private void initData() {
        pathList = new ArrayList<>();
        imgAdapter = new ShareImgAdapter(this,pathList);
        // Grid with four thumbnails per row.
        shareRv.setLayoutManager(new GridLayoutManager(this,4));
        shareRv.setAdapter(imgAdapter);
        imgAdapter.setOnRecyclerViewItemClickListener(this);
        imgAdapter.setOnDelClickListener(this);
        shareEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps shareStr in step with the field so that checkSend and postPosts see the
                // current text.
                shareStr = s.toString();
                checkSend();
            }
        });
    }

    /**
     * Example: with an empty list and the text "hi", send is enabled; with an empty list and no
     * text, it is disabled; one queued image enables it whatever the text.
     */
    public void checkSend(){
        if (pathList.size() <= 0 && StrUtil.isEmpty(shareStr)) {
            rightTv.setEnabled(false);
        }else {
            rightTv.setEnabled(true);
        }
    }

    /**
     * Checked only before a camera capture; the album branch computes the remaining count from the
     * literal 9.
     */
    private final int maxSize = 9;
    private static final int TACK_CAMERA = 1;
    private static final int TACK_MULT_ALBUM = 2;

    @OnClick({R.id.left_iv, R.id.right_tv, R.id.camera_iv, R.id.album_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Sending starts only when DeviceTools reports a connection; otherwise a toast is
                // shown and nothing is uploaded.
                if (DeviceTools.isConnected(mContext)) {
                    postImages();
                } else {
                    MyToast.showToast(mContext,R.string.network_not_connection);
                }
                break;
            case R.id.camera_iv:
                // Camera capture needs the storage and camera permissions; if they are denied,
                // nothing happens.
                Acp.getInstance(this).
                        request(new AcpOptions.
                                        Builder().
                                        setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).
                                        build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        // With nine images already queued, the capture is skipped
                                        // without any message.
                                        if(pathList.size() < maxSize) {
                                            String path = Config.getInstance().SD_PATH;
                                            // The capture target is named camera.jpg under
                                            // SD_PATH; onActivityResult rebuilds that path by
                                            // concatenation, so the two must match.
                                            File file = FileUtil.getExpectFile("camera.jpg", path);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                                            } else {
                                                uri = Uri.fromFile(file);
                                            }
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            startActivityForResult(intent, TACK_CAMERA);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });
                break;
            case R.id.album_iv:
                Acp.getInstance(this).
                        request(new AcpOptions.
                                        Builder().
                                        setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                                        build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(GroupReplyActivity.this, MultAlbumActivity.class);
                                        // The album is told how many images it may still return;
                                        // for example, with 3 queued it is passed 6.
                                        intent.putExtra("maxSize",(9-pathList.size()));
                                        startActivityForResult(intent, TACK_MULT_ALBUM);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });
                break;
        }
    }

    /**
     * 上传图片
     */
    public void postImages() {
        // Only entries whose path is non-empty and names an existing regular file are uploaded;
        // any other entry is skipped without notice.
        ArrayList<File> files = new ArrayList<>();
        File imgFile;
        for (ImgData imgData : pathList) {
            if (!StrUtil.isEmpty(imgData.getPath())) {
                imgFile = new File(imgData.getPath());
                if (imgFile.isFile()) {
                    files.add(imgFile);
                }
            }
        }
        if (files != null && files.size() > 0) {
            // One multipart request carries every file under the repeated form field "file",
            // tagged with this activity.
            PostRequest postRequest = (PostRequest) ((PostRequest) OkGo.post("https://api.app-host.example/v2/images")
                    .tag(this))
                    .addFileParams("file", files);
            postRequest.execute(new DialogCallback<ArrayList<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
            }.getType()) {
                @Override
                public void onStart(Request<ArrayList<UserDetail.Avatar>, ? extends Request> request) {
                    super.onStart(request);
                    // The progress text starts at 0% and uploadProgress rewrites it while the
                    // request body is sent.
                    dialog.setDialogTv("0%");
                }

                @Override
                public void onSuccess(Response<ArrayList<UserDetail.Avatar>> response) {
                    // The reply is posted only after a successful upload, so the ids it sends are
                    // the ones just returned.
                    avatars = response.body();
                    postPosts();
                }

                @Override
                public void uploadProgress(Progress progress) {
                    // fraction runs from 0 to 1; for example, 0.457 times 100 is truncated by the
                    // cast to 45 and shown as "45%".
                    int p = (int) (progress.fraction * 100);
                    dialog.setDialogTv("" + p + "%");
                }
            });
        } else {
            // Clearing avatars keeps ids from an earlier upload out of a send that has no images.
            avatars = null;
            postPosts();
        }
    }

    /**
     * 发布帖子
     */
    public void postPosts() {
        JSONObject object = new JSONObject();
        try {
            // imageIds is added only when the upload returned at least one record, with ids in the
            // order the server returned them.
            if (avatars != null && avatars.size() > 0) {
                JSONArray arrImg = new JSONArray();
                for (UserDetail.Avatar avatar : avatars) {
                    arrImg.put(avatar.getId());
                }
                object.put("imageIds", arrImg);
            }

            // shareStr is still null here if the text field was never edited.
            object.put("body", shareStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is sent as a JSON body to a path built from the group and post ids.
        PostRequest postRequest = (PostRequest) ((PostRequest) OkGo.post("https://api.app-host.example/v2/groups/" + groupId + "/posts/" + postId)
                .tag(this))
                .upJson(object);
        postRequest.execute(new DialogCallback<GroupPostReply.PostReply>(this, GroupPostReply.PostReply.class) {
            @Override
            public void onSuccess(Response<GroupPostReply.PostReply> response) {
                // The created reply is returned under "postReply", and the screen closes only
                // after the post succeeds.
                Intent intent = new Intent();
                intent.putExtra("postReply",response.body());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches run only on RESULT_OK, so a cancelled capture or pick leaves the list
        // unchanged.
        if (requestCode == TACK_CAMERA && resultCode == RESULT_OK) {
            String filePath = Config.getInstance().SD_PATH + "camera.jpg";
            int angle = BitmapUtils.readPicAngle(filePath);
            Bitmap bitmap = BitmapUtils.compressFromFile(filePath);
            bitmap = BitmapUtils.rotateBitmap(angle, bitmap);
            // A millisecond timestamp names the saved copy, so the next capture, which reuses
            // camera.jpg, does not replace this image.
            String fileName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
            ImgData imgData = new ImgData();
            imgData.setPath(Config.getInstance().SD_PATH + fileName);
            pathList.add(imgData);
            imgAdapter.notifyDataSetChanged();
            checkSend();
        } else if (requestCode == TACK_MULT_ALBUM && resultCode == RESULT_OK) {
            // Paths chosen in the album; each is processed the same way as a camera shot.
            ArrayList<String> dates = data.getStringArrayListExtra("datas");
            for (String path : dates) {
                int angle = BitmapUtils.readPicAngle(path);
                Bitmap bitmap = BitmapUtils.compressFromFile(path);
                bitmap = BitmapUtils.rotateBitmap(angle, bitmap);
                String fileName = System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
                ImgData imgData = new ImgData();
                imgData.setPath(Config.getInstance().SD_PATH + fileName);
                pathList.add(imgData);
            }
            // The grid is refreshed once, after the whole batch has been added.
            imgAdapter.notifyDataSetChanged();
            checkSend();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the image viewer at the tapped position, passing the whole local list.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isLocal", true);
        intent.putExtra("imgList", pathList);
        startActivity(intent);
    }

    @Override
    public void onDelClick(View view, int postion) {
        // postion indexes pathList directly, so grid positions must match list order.
        pathList.remove(postion);
        imgAdapter.notifyDataSetChanged();
        checkSend();
    }
}
