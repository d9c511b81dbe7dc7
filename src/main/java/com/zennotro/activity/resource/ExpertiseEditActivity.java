/*
 * Drives a form for writing or editing a help post with a title, up to six images, a location, an
 * activity and a description. When the intent carries a publicData extra, the form is prefilled
 * from it and saving sends a PUT for that message; otherwise saving POSTs a new message and
 * broadcasts the result on EventBus. The text watchers and every picker result update the fields
 * that checkSend reads to enable the save button. Saving runs postImages first, which uploads only
 * images that have a local file, and then putExpertise merges the ids of kept images with the ids
 * of uploaded ones into a JSON body.
 */
package com.zennotro.activity.resource;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.plan.SelectSportActivity;
import com.zennotro.activity.share.MultAlbumActivity;
import com.zennotro.activity.share.ShareLocationActivity;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.adapter.ShareImgAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.bean.ResPublic;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助编辑页面
 */
public class ExpertiseEditActivity extends BaseActivity implements PopupWindow.OnDismissListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, ShareImgAdapter.OnDelClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells results apart by
     * these four distinct values.
     */
    private static final int REQUEST_SPORT = 0x003;
    private static final int REQUEST_LOCA = 0x004;
    private static final int TACK_CAMERA = 0x001;// 拍照
    private static final int TACK_MULT_ALBUM = 0x002;// 多图选择


    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.add_iv)
    ImageView addIv;
    @BindView(R.id.img_rv)
    RecyclerView imgRv;
    @BindView(R.id.title_et)
    EditTextWithDel titleEt;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.health_activity_tv)
    TextView healthActivityTv;
    @BindView(R.id.health_activity_layout)
    LinearLayout healthActivityLayout;
    @BindView(R.id.desc_et)
    EditText descEt;
    @BindView(R.id.desc_layout)
    LinearLayout descLayout;
    private PopupWindow popPhoto;
    /**
     * Cap on images in pathList: add_iv opens the picker only while the list is below it, and the
     * album gets the remaining room, e.g. with 4 images it is told it may pick 2.
     */
    private int maxSize = 6;
    /**
     * 图片适配器
     */
    private ShareImgAdapter imgAdapter;
    /**
     * 图片列表
     */
    private ArrayList<ImgData> pathList;
    /**
     * 标题
     */
    private String titleStr;
    /**
     * 国家
     */
    private String country;
    /**
     * 健康活动
     */
    private String sportName;
    /**
     * Set only from the sport picker's result and passed back to that picker; putExpertise sends
     * sportName, not this id.
     */
    private String sportId;
    /**
     * 描述
     */
    private String descStr;
    /**
     * Name of the pending camera file; onGranted sets it before launching the camera, and the
     * TACK_CAMERA result rebuilds the full path as SD_PATH plus this name.
     */
    private String fileName;
    /**
     * Images returned by the upload in postImages, or null when nothing needed uploading;
     * putExpertise appends their ids after the ids of images already on the server.
     */
    private ArrayList<UserDetail.Avatar> avatars;
    /**
     * Location parts, filled from publicData or from the location picker's result and sent
     * together as the address object.
     */
    private String city;
    private String state;
    private String postalCode;
    /**
     * Anchor view used to show the photo popup at the bottom of the screen.
     */
    @BindView(R.id.expertise_layout)
    RelativeLayout expertiseLayout;
    /**
     * 待编辑的发布数据，为空时为新发布
     */
    private ResPublic.PublicData publicData;

    /**
     * Layout resource for this screen, handed to BaseActivity.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_expertise_edit;
    }

    /**
     * Order matters: initData reads publicData and creates pathList, and setData needs both;
     * initView's edit title stays for an existing post and is replaced with the publish title for
     * a new one.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
        initPhotoPop();
        if (publicData != null) {
            setData();
        } else {
            titleTv.setText(R.string.publish_help_title);
        }
    }

    /**
     * Save starts disabled; checkSend turns it on once any field has content.
     */
    private void initView() {
        titleTv.setText(R.string.expertise_edit_title);
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setEnabled(false);
    }

    private void initData() {
        // A null extra means a new post, which decides both the screen title and whether saving
        // uses PUT or POST.
        publicData = (ResPublic.PublicData) getIntent().getSerializableExtra("publicData");
        pathList = new ArrayList<>();
        imgAdapter = new ShareImgAdapter(this, pathList);
        // Images are shown four to a row.
        imgRv.setLayoutManager(new GridLayoutManager(this, 4));
        imgRv.setAdapter(imgAdapter);
        imgAdapter.setOnRecyclerViewItemClickListener(this);
        imgAdapter.setOnDelClickListener(this);

        // titleStr follows the field on every edit; setText in setData also fires this watcher, so
        // a prefilled title is captured without extra code.
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleStr = s.toString();
                checkSend();
            }
        });
        // Same as the title watcher: descStr follows the field, including the text set by setData.
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                descStr = s.toString();
                checkSend();
            }
        });
    }

    /**
     * 初始化图片选择窗口
     */
    public void initPhotoPop() {
        // The popup is inflated once here and reused, and all three of its buttons go through
        // mOnClickListener.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_photo, null);
        TextView cameraTv = (TextView) view.findViewById(R.id.camera_tv);
        TextView albumTv = (TextView) view.findViewById(R.id.album_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cameraTv.setOnClickListener(mOnClickListener);
        albumTv.setOnClickListener(mOnClickListener);
        cancelTv.setOnClickListener(mOnClickListener);
        popPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popPhoto.setAnimationStyle(R.style.window_anim_style);
        popPhoto.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // With a background set, focus and outside touch enabled, a tap outside closes the popup,
        // and onDismiss then restores the dimmed background.
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setOnDismissListener(this);
    }

    /**
     * Camera and album requests go through Acp permission checks; the popup is dismissed as soon
     * as the request is made, whatever the outcome, and a denial leaves the form unchanged.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 拍照
                case R.id.camera_tv:
                    Acp.getInstance(ExpertiseEditActivity.this)
                            .request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            String path = Config.getInstance().SD_PATH;
                                            //用于保存调用相机拍照后所生成的文件
                                            fileName = "camera_" + System.currentTimeMillis() + ".jpg";
                                            File file = FileUtil.getExpectFile(fileName, path);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
                                                // The authority string must match a FileProvider
                                                // declared for the app, or getUriForFile throws.
                                                uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                                            } else {    //否则使用Uri.fromFile(file)方法获取Uri
                                                uri = Uri.fromFile(file);
                                            }
                                            // EXTRA_OUTPUT makes the camera write the full image
                                            // to this file instead of returning a thumbnail; the
                                            // result handler reads it back from there.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            startActivityForResult(intent, TACK_CAMERA);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                        }
                                    });
                    popPhoto.dismiss();
                    break;
                // 相册
                case R.id.album_tv:
                    Acp.getInstance(ExpertiseEditActivity.this)
                            .request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            Intent intent = new Intent(ExpertiseEditActivity.this, MultAlbumActivity.class);
                                            // Only the free slots are offered, e.g. 6 minus 4
                                            // existing images lets the album return at most 2.
                                            intent.putExtra("maxSize", maxSize - pathList.size());
                                            ExpertiseEditActivity.this.startActivityForResult(intent, TACK_MULT_ALBUM);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                        }
                                    });
                    popPhoto.dismiss();
                    break;
                // 取消
                case R.id.cancel_tv:
                    popPhoto.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the post's server images into ImgData with an id and URLs but no local path, so
     * postImages does not upload them again and putExpertise sends their ids as they are.
     */
    private void setData() {
        if (publicData.getImages() != null && publicData.getImages().size() > 0) {
            for (UserDetail.Avatar avatar : publicData.getImages()) {
                ImgData imgData = new ImgData();
                imgData.setId(avatar.getId());
                imgData.setName(avatar.getName());
                imgData.setThumbnailUrl(avatar.getThumbnailUrl());
                imgData.setUrl(avatar.getUrl());
                pathList.add(imgData);
            }
        }
        // Setting the text fires the title watcher, which fills titleStr.
        titleEt.setText(publicData.getTitle());
        if (publicData.getAddress() != null) {
            city = publicData.getAddress().getCity();
            state = publicData.getAddress().getState();
            postalCode = publicData.getAddress().getPostalCode();
            country = publicData.getAddress().getCountry();
        }
        // Picks the first available pair: city with state, else city with country, else state with
        // country, else country alone; e.g. city "Lyon", no state and country "France" gives
        // "Lyon, France". If all are empty the label is left unchanged.
        if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(state)) {
            locationTv.setText(city + ", " + state);
        } else if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(country)) {
            locationTv.setText(city + ", " + country);
        } else if (!StrUtil.isEmpty(state) && !StrUtil.isEmpty(country)) {
            locationTv.setText(state + ", " + country);
        } else if (!StrUtil.isEmpty(country)) {
            locationTv.setText(country);
        }
        // sportName is assigned directly because the activity label has no watcher to do it.
        sportName = publicData.getSport();
        healthActivityTv.setText(sportName);
        descEt.setText(publicData.getBody());
        // Needed because images, country and sport change no watched field, so without this call
        // the save button could stay disabled.
        checkSend();
    }

    /**
     * Single handler for all five bound clickable views; each case is keyed by view id.
     */
    @OnClick({R.id.left_iv, R.id.right_tv, R.id.add_iv, R.id.health_activity_layout, R.id.location_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.left_iv:
                finish();
                break;
            // 保存
            case R.id.right_tv:
                // Saving needs a connection; offline, only a toast is shown and nothing is sent.
                if (DeviceTools.isConnected(mContext)) {
                    postImages();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            // 添加图片
            case R.id.add_iv:
                // When the list is already at maxSize, the tap is ignored.
                if (pathList.size() < maxSize) {
                    popPhoto.showAtLocation(expertiseLayout, Gravity.BOTTOM, 0, 0);
                    // Dims the screen while the popup is open; onDismiss brings it back to full
                    // opacity.
                    DeviceTools.setBgAlpha(this, 0.5f);
                }
                break;
            // 地址
            case R.id.location_layout:
                // Passes the current location parts along; a REQUEST_LOCA result replaces all
                // four.
                Intent loca = new Intent(this, ShareLocationActivity.class);
                loca.putExtra("city", city);
                loca.putExtra("state", state);
                loca.putExtra("postalCode", postalCode);
                loca.putExtra("country", country);
                startActivityForResult(loca, REQUEST_LOCA);
                break;
            // 健康活动
            case R.id.health_activity_layout:
                // Passes the current sport name and id along; a REQUEST_SPORT result replaces
                // both.
                Intent sport = new Intent(mContext, SelectSportActivity.class);
                sport.putExtra("sportName", sportName);
                sport.putExtra("sportId", sportId);
                startActivityForResult(sport, REQUEST_SPORT);
                break;
        }
    }

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(this, 1.0f);
    }

    @Override
    public void onDelClick(View view, int postion) {
        pathList.remove(postion);
        imgAdapter.notifyDataSetChanged();
        checkSend();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the viewer on the tapped image with the whole list passed as an extra.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isLocal", true);
        intent.putExtra("imgList", pathList);
        startActivity(intent);
    }

    /**
     * 上传图片
     */
    public void postImages() {
        // Collects only entries whose path points to an existing file; prefilled server images
        // have no path and are skipped here.
        ArrayList<File> files = new ArrayList<>();
        for (ImgData imgData : pathList) {
            if (!StrUtil.isEmpty(imgData.getPath())) {
                File file = new File(imgData.getPath());
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        if (files.size() > 0) {
            // All new images go in one multipart request under the "file" key; putExpertise runs
            // only from onSuccess, so if the upload fails nothing is saved.
            OkGo.<ArrayList<UserDetail.Avatar>>post("https://api.service.example/v2/images").tag(this).addFileParams("file", files).execute(new DialogCallback<ArrayList<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
            }.getType()) {
                @Override
                public void onSuccess(Response<ArrayList<UserDetail.Avatar>> response) {
                    avatars = response.body();
                    putExpertise();
                }
            });
        } else {
            // Clears avatars so ids from an earlier upload are not added to this save.
            avatars = null;
            putExpertise();
        }
    }

    /**
     * 发表求助
     */
    public void putExpertise() {
        // Builds the body: imageIds, an address object, body, title and sport.
        JSONObject object = new JSONObject();
        try {
            JSONArray arrImg = new JSONArray();
            // Ids of images kept from the server come first, followed by the ids the upload just
            // returned.
            for (ImgData imgData : pathList) {
                if (!StrUtil.isEmpty(imgData.getId())) {
                    arrImg.put(imgData.getId());
                }
            }
            if (avatars != null && avatars.size() > 0) {
                for (UserDetail.Avatar avatar : avatars) {
                    arrImg.put(avatar.getId());
                }
            }
            object.put("imageIds", arrImg);
            JSONObject objLoca = new JSONObject();
            objLoca.put("city", city);
            objLoca.put("state", state);
            objLoca.put("postalCode", postalCode);
            objLoca.put("country", country);
            object.put("address", objLoca);
            object.put("body", descStr);
            object.put("title", titleStr);
            object.put("sport", sportName);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever was added
            // before it.
            e.printStackTrace();
        }
        if (publicData != null) {
            // Editing: PUT to the message's id, then the updated post goes back to the caller via
            // setResult before closing.
            OkGo.<ResPublic.PublicData>put("https://api.service.example/v2/publicMessages/" + publicData.getId()).tag(this).upJson(object).execute(new DialogCallback<ResPublic.PublicData>(this, ResPublic.PublicData.class) {
                @Override
                public void onSuccess(Response<ResPublic.PublicData> response) {
                    Intent intent = new Intent();
                    intent.putExtra("publicData", response.body());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // New post: POST, then the created post is sent on the default EventBus instead of
            // through setResult.
            OkGo.<ResPublic.PublicData>post("https://api.service.example/v2/publicMessages").tag(this).upJson(object).execute(new DialogCallback<ResPublic.PublicData>(this, ResPublic.PublicData.class) {
                @Override
                public void onSuccess(Response<ResPublic.PublicData> response) {
                    EventBus.getDefault().post(response.body());
                    finish();
                }
            });
        }
    }

    /**
     * 检查是否可发布
     */
    public void checkSend() {
        // Save is disabled only when every one of these five is empty; any single one enables it,
        // e.g. choosing only a sport turns save on. sportId and postalCode are not checked.
        if (pathList.size() <= 0 && StrUtil.isEmpty(titleStr) && StrUtil.isEmpty(country) && StrUtil.isEmpty(sportName) && StrUtil.isEmpty(descStr)) {
            rightTv.setEnabled(false);
        } else {
            rightTv.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPORT && resultCode == RESULT_OK) {
            sportName = data.getStringExtra("sportName");
            sportId = data.getStringExtra("sportId");
            healthActivityTv.setText(sportName);
            checkSend();
        } else if (requestCode == TACK_CAMERA && resultCode == RESULT_OK) {
            // The photo's path is rebuilt from fileName, which was set before the camera started.
            String filePath = Config.getInstance().SD_PATH + fileName;
            // The orientation is read from the original file before compressing, so the saved copy
            // can be rotated upright.
            int angle = BitmapUtils.readPicAngle(filePath);
            Bitmap bitmap = BitmapUtils.compressFromFile(filePath);
            bitmap = BitmapUtils.rotateBitmap(angle, bitmap);
            // The compressed, rotated copy is saved under a new timestamp name, and pathList keeps
            // the copy's path, not the camera file's.
            String fileName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
            ImgData imgData = new ImgData();
            imgData.setPath(Config.getInstance().SD_PATH + fileName);
            pathList.add(imgData);
            imgAdapter.notifyDataSetChanged();
            checkSend();
        } else if (requestCode == TACK_MULT_ALBUM && resultCode == RESULT_OK) {
            // Each picked path gets the same read-angle, compress, rotate and save steps as a
            // camera shot; the adapter is refreshed once after the loop.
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
            imgAdapter.notifyDataSetChanged();
            checkSend();
        } else if (requestCode == REQUEST_LOCA && resultCode == RESULT_OK) {
            // All four parts are replaced from the result, and the label is rebuilt with the same
            // pair order as setData.
            city = data.getStringExtra("city");
            state = data.getStringExtra("state");
            postalCode = data.getStringExtra("postalCode");
            country = data.getStringExtra("country");
            if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(state)) {
                locationTv.setText(city + ", " + state);
            } else if (!StrUtil.isEmpty(city) && !StrUtil.isEmpty(country)) {
                locationTv.setText(city + ", " + country);
            } else if (!StrUtil.isEmpty(state) && !StrUtil.isEmpty(country)) {
                locationTv.setText(state + ", " + country);
            } else if (!StrUtil.isEmpty(country)) {
                locationTv.setText(country);
            }
            checkSend();
        }
    }
}
