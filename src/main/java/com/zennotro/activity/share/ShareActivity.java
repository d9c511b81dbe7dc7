/*
 * Composes and sends a post made of text and up to nine images, either to the user's feed or, when
 * started with the isGroup extra, to one fixed group. Images come from a camera capture or a
 * multi-select album screen; each one is compressed, rotated by the angle read from it and saved
 * under a new name, and its path joins pathList, which backs the grid adapter. Sending first
 * uploads every existing image file in one multipart request and keeps the returned image list in
 * avatars, then builds the JSON body for the feed or group endpoint. checkSend runs after each
 * change to text or images so the send button is enabled only while there is something to send.
 * Group and location choices come back through onActivityResult and are held in fields until
 * sending.
 */
package com.zennotro.activity.share;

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
import android.widget.LinearLayout;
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
import com.zennotro.adapter.ShareImgAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.HomePost;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid's item and delete listener, so a tap opens a preview and a delete shrinks
 * pathList.
 */
public class ShareActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, ShareImgAdapter.OnDelClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these four values,
     * so they must stay distinct.
     */
    private static final int TACK_CAMERA = 1;
    private static final int TACK_MULT_ALBUM = 2;
    private static final int REQUEST_GROUP = 3;//选择我的分组
    private static final int REQUEST_LOCA = 4;//地理位置
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.share_et)
    EditText shareEt;
    @BindView(R.id.share_rv)
    RecyclerView shareRv;
    @BindView(R.id.camera_iv)
    ImageView cameraIv;
    @BindView(R.id.album_iv)
    ImageView albumIv;
    @BindView(R.id.group_layout)
    LinearLayout groupLayout;
    @BindView(R.id.group_tv)
    TextView groupTv;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    private ShareImgAdapter imgAdapter;
    /**
     * Upper limit on images; the camera path checks it before launching, and the album screen is
     * told the free slots, e.g. 9 - 3 = 6 when three images are already chosen.
     */
    private final int maxSize = 9;
    /**
     * Latest text of the input, written by the text watcher; null until the user first edits it.
     */
    private String shareStr;
    private String logPath;
    /**
     * Images to send, in grid order; the same list is handed to imgAdapter, so each change here is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ImgData> pathList;
    /**
     * In group mode the target group from the intent; otherwise the group picked on
     * ShareMyGroupActivity, sent as the single entry of groupIds when non-empty.
     */
    private String groupId;
    /**
     * Images returned by the upload request; set to null when no file was uploaded, in which case
     * no imageIds are sent.
     */
    private ArrayList<UserDetail.Avatar> avatars;
    private boolean isGroup;
    private String groupName;
    /**
     * Location parts returned by ShareLocationActivity; passed back to it when reopened so its
     * form starts filled, and sent as the location object of a feed post.
     */
    private String city;
    private String state;
    private String postalCode;
    private String country;


    @Override
    public int getContentViewId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // On API 24 and later the process VM policy is replaced with one built from a fresh
        // builder.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Group mode hides the group and location pickers, since the target group comes fixed from
        // the intent and group posts send no location.
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        if (isGroup) {
            titleTv.setText(R.string.share_group_title);
            groupId = getIntent().getStringExtra("groupId");
            groupLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
        } else {
            titleTv.setText(R.string.share_title);
        }
        rightTv.setText(R.string.forgot_send);
        rightTv.setVisibility(View.VISIBLE);
        // Starts disabled; the checkSend call at the end of setup enables it at once when a
        // logPath image was passed in.
        rightTv.setEnabled(false);
        initData();
        checkSend();
    }

    private void initData() {
        // An optional image path from the caller becomes the first grid item.
        logPath = getIntent().getStringExtra("logPath");
        pathList = new ArrayList<>();
        if (!StrUtil.isEmpty(logPath)) {
            ImgData imgData = new ImgData();
            imgData.setPath(logPath);
            pathList.add(imgData);
        }
        imgAdapter = new ShareImgAdapter(this, pathList);
        // Four columns per row, so nine images fill three rows.
        shareRv.setLayoutManager(new GridLayoutManager(this, 4));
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
                // Every edit stores the text and re-evaluates the send button.
                shareStr = s.toString();
                checkSend();
            }
        });
    }

    /**
     * 判断是否能点击发送按钮
     */
    public void checkSend() {
        // Images alone, text alone or both allow sending; e.g. one image with empty text enables
        // the button.
        if (pathList.size() > 0 || !StrUtil.isEmpty(shareStr)) {
            rightTv.setEnabled(true);
        } else {
            rightTv.setEnabled(false);
        }
    }

    @OnClick({R.id.camera_iv, R.id.album_iv, R.id.right_tv, R.id.left_iv, R.id.group_layout, R.id.location_layout})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Without a connection nothing is uploaded and only a toast is shown.
                if (DeviceTools.isConnected(mContext)) {
                    postImages();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.camera_iv:
                //启动相机
                Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {

                                // At nine images the camera is not opened; the capture is written
                                // to a fixed camera.jpg under SD_PATH, which onActivityResult
                                // reads back by the same name.
                                if (pathList.size() < maxSize) {
                                    String path = Config.getInstance().SD_PATH;
                                    File file = FileUtil.getExpectFile("camera.jpg",path);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri uri;
                                    // API 24 and later need a content URI from the FileProvider to
                                    // hand the file to the camera app; older versions use a plain
                                    // file URI.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, TACK_CAMERA);
                                }
                            }

                            // A denial is ignored, so the tap has no visible effect.
                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });

                break;
            case R.id.album_iv:
                //多选图片
                Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(ShareActivity.this, MultAlbumActivity.class);
                                // The album screen is told only the number of free slots.
                                intent.putExtra("maxSize", maxSize - pathList.size());
                                startActivityForResult(intent, TACK_MULT_ALBUM);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
                break;
            case R.id.group_layout:
                // The current groupId goes along to the picker; the chosen id and name come back
                // under REQUEST_GROUP.
                intent = new Intent(mContext, ShareMyGroupActivity.class);
                intent.putExtra("groupId", groupId);

                startActivityForResult(intent, REQUEST_GROUP);
                break;
            case R.id.location_layout:
                intent = new Intent(this, ShareLocationActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("state", state);
                intent.putExtra("postalCode", postalCode);
                intent.putExtra("country", country);
                startActivityForResult(intent, REQUEST_LOCA);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    public void postImages() {
        // Keeps only entries whose path is non-empty and names an existing regular file; other
        // entries are dropped without notice.
        ArrayList<File> files = new ArrayList<>();
        for (ImgData imgData : pathList) {
            if (!StrUtil.isEmpty(imgData.getPath())) {
                File file = new File(imgData.getPath());
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        // With at least one file, all are sent together under the field name file and the returned
        // image list feeds the next request; with none, the post goes out at once without images.
        if (files != null && files.size() > 0) {
            PostRequest<ArrayList<UserDetail.Avatar>> request = OkGo.<ArrayList<UserDetail.Avatar>>post("https://api.sample-host.example/v2/images").tag(this);
            request = request.addFileParams("file", files);
            request.execute(new DialogCallback<ArrayList<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
            }.getType()) {
                @Override
                public void onStart(Request<ArrayList<UserDetail.Avatar>, ? extends Request> request) {
                    super.onStart(request);
                    // The progress dialog starts at 0% and uploadProgress updates it below.
                    dialog.setDialogTv("0%");
                }

                @Override
                public void onSuccess(Response<ArrayList<UserDetail.Avatar>> response) {
                    // The post request runs only after the upload succeeds, since it needs the
                    // returned image ids.
                    avatars = response.body();
                    if (isGroup) {
                        postGroupPosts();
                    } else {
                        postPosts();
                    }
                }

                @Override
                public void uploadProgress(Progress progress) {
                    // Fraction of bytes sent as a whole percentage; e.g. 0.427 gives 42%.
                    dialog.setDialogTv((int) (progress.fraction * 100) + "%");
                }
            });
        } else {
            // Cleared so ids from an earlier upload are not sent again.
            avatars = null;
            if (isGroup) {
                postGroupPosts();
            } else {
                postPosts();
            }
        }
    }

    /**
     * 发表新帖
     */
    public void postPosts() {
        JSONObject object = new JSONObject();
        try {
            // groupIds is sent as a one-element array only when a group was chosen.
            if (!StrUtil.isEmpty(groupId)) {
                JSONArray arrGroup = new JSONArray();
                arrGroup.put(groupId);
                object.put("groupIds", arrGroup);
            }

            if (avatars != null && avatars.size() > 0) {
                JSONArray arrImg = new JSONArray();
                for (UserDetail.Avatar avatar : avatars) {
                    // Only each uploaded image's id is sent, in the order of the upload response.
                    arrImg.put(avatar.getId());
                }
                object.put("imageIds", arrImg);
            }
            // location is always present, but parts still null are left out of it, and text is
            // left out when null, since JSONObject.put with a null value stores nothing.
            JSONObject objLoca = new JSONObject();
            objLoca.put("city", city);
            objLoca.put("state", state);
            objLoca.put("postalCode", postalCode);
            objLoca.put("country", country);
            object.put("location", objLoca);
            object.put("text", shareStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkGo.<HomePost.Post>post("https://api.sample-host.example/v2/posts").tag(this);
        request.upJson(object).execute(new DialogCallback<HomePost.Post>(this, HomePost.Post.class) {

            @Override
            public void onSuccess(Response<HomePost.Post> response) {
                // The created post is posted on the default EventBus for any subscribers before
                // the screen closes.
                EventBus.getDefault().post(response.body());
                finish();
            }
        });
    }

    /**
     * 发表分组分享
     */
    public void postGroupPosts() {
        JSONObject object = new JSONObject();
        try {
            // Group posts send an empty title and parentId and put the text under body rather than
            // text.
            object.put("title", "");
            object.put("parentId", "");
            if (avatars != null && avatars.size() > 0) {
                JSONArray arrImg = new JSONArray();
                for (UserDetail.Avatar avatar : avatars) {
                    arrImg.put(avatar.getId());
                }
                object.put("imageIds", arrImg);
            }
            object.put("body", shareStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // groupId is placed in the path; in group mode it comes from the launching intent.
        PostRequest request = OkGo.<HomePost.Post>post("https://api.sample-host.example/v2/groups/" + groupId + "/posts").tag(this);
        request.upJson(object).execute(new DialogCallback<HomePost.Post>(this, HomePost.Post.class) {
            @Override
            public void onSuccess(Response<HomePost.Post> response) {
                // RESULT_OK tells the caller that a group post was created.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo in camera.jpg is compressed, rotated by its read angle and saved under a new
        // timestamped name, so the next capture can reuse camera.jpg without losing this one.
        if (requestCode == TACK_CAMERA && resultCode == RESULT_OK) {//拍照上传
            String filePath = Config.getInstance().SD_PATH + "camera.jpg";
            int angle = BitmapUtils.readPicAngle(filePath);
            Bitmap theBitmap = BitmapUtils.compressFromFile(filePath);
            theBitmap = BitmapUtils.rotateBitmap(angle, theBitmap);
            String fileName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, theBitmap);
            ImgData imgData = new ImgData();
            imgData.setPath(Config.getInstance().SD_PATH + fileName);
            pathList.add(imgData);
            imgAdapter.notifyDataSetChanged();
            checkSend();
        } else if (requestCode == TACK_MULT_ALBUM && resultCode == RESULT_OK) {
            // Each selected path goes through the same compress, rotate and save steps as a camera
            // photo and is appended in the order returned.
            ArrayList<String> datas = data.getStringArrayListExtra("datas");
            for (String path : datas) {
                int angle = BitmapUtils.readPicAngle(path);
                Bitmap theBitmap = BitmapUtils.compressFromFile(path);
                theBitmap = BitmapUtils.rotateBitmap(angle, theBitmap);
                String fileName = System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, theBitmap);
                ImgData imgData = new ImgData();
                imgData.setPath(Config.getInstance().SD_PATH + fileName);
                pathList.add(imgData);
            }
            imgAdapter.notifyDataSetChanged();
            checkSend();
        } else if (requestCode == REQUEST_GROUP && resultCode == RESULT_OK) {
            // Only the name is shown; groupId is what is later sent.
            groupId = data.getStringExtra("groupId");
            groupName = data.getStringExtra("groupName");
            groupTv.setText(groupName);
        } else if (requestCode == REQUEST_LOCA && resultCode == RESULT_OK) {
            city = data.getStringExtra("city");
            state = data.getStringExtra("state");
            postalCode = data.getStringExtra("postalCode");
            country = data.getStringExtra("country");
            // The label uses the first available pair in the order city+state, city+country,
            // state+country, then country alone; e.g. empty state with city and country gives
            // "city, country". If none match, the previous label stays.
            if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(state)) {
                locationTv.setText(city + ", " + state);
            } else if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(country)) {
                locationTv.setText(city + ", " + country);
            } else if (!StrUtil.isEmpty(state) && !StrUtil.isEmpty(country)) {
                locationTv.setText(state + ", " + country);
            } else if (!StrUtil.isEmpty(country)) {
                locationTv.setText(country);
            }
        }
    }

    /**
     * Opens the viewer at the tapped index with the whole local list, marked as local files.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isLocal", true);
        intent.putExtra("imgList", pathList);
        startActivity(intent);
    }

    /**
     * Removing an image may leave nothing to send, so the button is re-checked.
     */
    @Override
    public void onDelClick(View view, int postion) {
        pathList.remove(postion);
        imgAdapter.notifyDataSetChanged();
        checkSend();
    }
}
