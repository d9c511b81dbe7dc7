/*
 * Lets the user create a new group or edit an existing one. A serialized "group" extra switches
 * the screen to edit mode, fills the form from it and makes Save send an update; without it the
 * type comes from the "groupType" extra and Save creates a group. Description, visibility and
 * location are edited on child screens and come back through onActivityResult, while a chosen
 * avatar arrives as a Bitmap delivered on the event bus. Saving first uploads any pending bitmap
 * to get an avatar id, then sends the create or update request. On success the resulting group is
 * posted on the event bus and the screen closes.
 */
package com.zennotro.activity.social;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.login.ClipImageActivity;
import com.zennotro.activity.share.ShareLocationActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组编辑页面
 */
public class GroupEditActivity extends BaseActivity implements PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.head_layout)
    RelativeLayout headLayout;
    @BindView(R.id.type_layout)
    LinearLayout typeLayout;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.description_layout)
    LinearLayout descriptionLayout;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.permission_layout)
    LinearLayout permissionLayout;
    @BindView(R.id.group_edit_layout)
    LinearLayout groupEditLayout;
    @BindView(R.id.head_iv)
    ImageView headIv;
    @BindView(R.id.type_tv)
    TextView typeTv;
    @BindView(R.id.name_et)
    EditTextWithDel nameEt;
    @BindView(R.id.description_tv)
    TextView descriptionTv;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.permission_tv)
    TextView permissionTv;
    @BindView(R.id.approval_switch)
    Switch approvalSwitch;
    @BindView(R.id.approval_layout)
    RelativeLayout approvalLayout;
    @BindView(R.id.delete_btn)
    Button deleteBtn;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell which
     * child screen is answering.
     */
    private static final int TACK_CAMERA = 1;
    private static final int TACK_ALBUM = 2;
    private static final int CROP_IMG_FINISH = 3;
    private static final int TACK_DESC = 4;
    private static final int TACK_PERMISSION = 5;
    private static final int REQUEST_LOCA = 6;

    /**
     * Built once in initPhotoPop and reused every time the avatar row is tapped.
     */
    private PopupWindow popPhoto;
    /**
     * Pending avatar image; while it is non-null, Save uploads it before creating or updating the
     * group.
     */
    private Bitmap bitmap;
    /**
     * Location parts taken from the group or from the location screen, sent together as a nested
     * "location" object.
     */
    private String city, state, postalCode, country;
    /**
     * avatarId is set only by a successful upload in this session; nameStr always mirrors the name
     * field through its text watcher.
     */
    private String avatarId, groupType, nameStr, descStr;
    /**
     * isApproval always matches the approval switch, because onCheckedChanged writes it on every
     * change.
     */
    private boolean isPrivate, isApproval;
    /**
     * Null means create mode; this decides between createGroup and saveGroup and whether setData
     * runs.
     */
    private UserGroup.Group group;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_edit;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Registration must come before any Bitmap event is expected; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // 初始化数据
        group = (UserGroup.Group) getIntent().getSerializableExtra("group");
        // The order matters: initView sets the edit title, which the create branch below then
        // overwrites, and initData attaches the name watcher before setData calls setText, so
        // filling an existing name also sets nameStr and enables Save.
        initView();
        initPhotoPop();
        initData();
        if (group != null) {
            setData();
        } else {
            titleTv.setText(R.string.group_create_title);
            // Only "Enterprise" and "Personal" change the type label; any other value, or a
            // missing extra, leaves the label as the layout has it but is still sent as groupType.
            groupType = getIntent().getStringExtra("groupType");
            if ("Enterprise".equals(groupType)) {
                typeTv.setText(R.string.group_type_enterprise);
            } else if ("Personal".equals(groupType)) {
                typeTv.setText(R.string.group_type_personal);
            }
        }
    }

    /* 初始化显示 */
    private void initView() {
        titleTv.setText(R.string.group_edit_title);
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
        // Save starts disabled and becomes enabled only once the name is non-empty or a new avatar
        // bitmap arrives.
        rightTv.setEnabled(false);

        // Because the listener is attached here, the setChecked call in setData also updates
        // isApproval.
        approvalSwitch.setOnCheckedChangeListener(this);
    }

    /* 显示照片选择对话框 */
    public void initPhotoPop() {
        // 加载popLayout
        View popUp = getLayoutInflater().inflate(R.layout.pop_photo, null);
        TextView cameraTv = popUp.findViewById(R.id.camera_tv);
        TextView albumTv = popUp.findViewById(R.id.album_tv);
        TextView cancelTv = popUp.findViewById(R.id.cancel_tv);
        cameraTv.setOnClickListener(mOnClickListener);
        albumTv.setOnClickListener(mOnClickListener);
        cancelTv.setOnClickListener(mOnClickListener);

        // 创建PopUpWindow否则一出现就会很大
        popPhoto = new PopupWindow(popUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popPhoto.setAnimationStyle(R.style.window_anim_style);
        popPhoto.setBackgroundDrawable(getResources().getDrawable(R.color.transparent)); // 点击背景可以消失
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        // onDismiss restores the window alpha that the avatar row tap dims to 0.5, whichever way
        // the popup closes.
        popPhoto.setOnDismissListener(this);
    }

    /* 填充数据显示 */
    private void initData() {
        // 显示公开性
        if (isPrivate) {
            permissionTv.setText(R.string.group_permission_private);
        } else {
            permissionTv.setText(R.string.group_permission_public);
        }

        // 输入框绑定内容改变监听
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is tied only to the name: clearing the field disables Save even when a new
                // avatar is pending.
                nameStr = s.toString();
                if (StrUtil.isEmpty(nameStr)) {
                    rightTv.setEnabled(false);
                } else {
                    rightTv.setEnabled(true);
                }
            }
        });

    }

    /* 显示群组信息 */
    private void setData() {
        // 图片
        if (group.getAvatar() != null) {
            // Loads the thumbnail and falls back to the default group image if loading fails; with
            // no avatar the view keeps its layout image.
            Glide.with(this).load(group.getAvatar().getThumbnailUrl())
                    .error(R.mipmap.group_default_img).into(headIv);

        }

        // 群组类型
        groupType = group.getGroupType();
        if ("Enterprise".equals(groupType)) {
            typeTv.setText(R.string.group_type_enterprise);
        } else if ("Personal".equals(groupType)) {
            typeTv.setText(R.string.group_type_personal);
        }

        // 名字
        nameEt.setText(group.getName());
        // 地址
        if (group.getLocation() != null) {
            city = group.getLocation().getCity();
            state = group.getLocation().getState();
            postalCode = group.getLocation().getPostalCode();
            country = group.getLocation().getCountry();
            // Shows the first pair whose parts are both non-empty, in order city/state,
            // city/country, state/country, then country alone. For example city "Austin", empty
            // state and country "US" gives "Austin, US"; if all are empty the label is left
            // unchanged.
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

        // 可见性
        isPrivate = "Private".equals(group.getPermissionType()) ? true : false;
        if (isPrivate) {
            permissionTv.setText(R.string.group_permission_private);
        } else {
            permissionTv.setText(R.string.group_permission_public);
        }

        // Fires onCheckedChanged when the value changes, so isApproval picks up the group's
        // setting here.
        approvalSwitch.setChecked(group.isRequireApprove());


        // 描述
        descStr = group.getDescription();
        descriptionTv.setText(descStr);

        // 删除按钮
        if (group.getPermission().isCanDelete()) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.left_iv, R.id.head_layout, R.id.location_layout, R.id.permission_layout,
            R.id.approval_layout, R.id.description_layout, R.id.delete_btn, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                if (DeviceTools.isConnected(mContext)) {
                    // With a pending bitmap, the upload callback calls createGroup or saveGroup
                    // after it gets an avatar id; without one the request goes out directly.
                    if (bitmap != null) {
                        // 上传图片
                        uploadImg();
                    } else {
                        if (group == null) {
                            createGroup();
                        } else {
                            saveGroup();
                        }
                    }
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }


                break;
            case R.id.head_layout:
                // Anchored to the root layout at the bottom; the background is dimmed until
                // onDismiss restores it.
                popPhoto.showAtLocation(groupEditLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.delete_btn:
                if (DeviceTools.isConnected(mContext)){
                    delGroup();
                }else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }

                break;
            case R.id.description_layout:
                // 描述编辑页面
                Intent edit = new Intent(mContext, GroupDescEditActivity.class);
                // The current text is passed in, and the edited text comes back under the same key
                // in the TACK_DESC branch.
                edit.putExtra("descStr", descStr);
                startActivityForResult(edit, TACK_DESC);
                break;
            case R.id.permission_layout:
                // 公开性页面
                Intent permission = new Intent(mContext, GroupPermissionActivity.class);
                permission.putExtra("isPrivate", isPrivate);
                startActivityForResult(permission, TACK_PERMISSION);
                break;
            case R.id.location_layout:
                // 地址页面
                Intent location = new Intent(mContext, ShareLocationActivity.class);
                location.putExtra("city", city);
                location.putExtra("state", state);
                location.putExtra("postalCode", postalCode);
                location.putExtra("country", country);
                startActivityForResult(location, REQUEST_LOCA);
                break;
            case R.id.approval_layout:
                // Flips the switch from isApproval, which mirrors its checked state, so tapping
                // the whole row works like tapping the switch.
                approvalSwitch.setChecked(isApproval ? false : true);
                break;
        }
    }

    /**
     * 照片选择弹窗的点击处理
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_tv:
                    // Storage and camera permissions are requested first; if they are denied
                    // nothing else happens.
                    Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    Uri imageUri = null;
                                    String dir = Config.getInstance().SD_PATH;
                                    // The capture always goes to the same fixed file name, so each
                                    // new photo overwrites the previous one.
                                    String fileName = "camera.jpg";
                                    File pictureFile = FileUtil.getExpectFile(fileName, dir);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        imageUri = FileProvider.getUriForFile(getApplicationContext(),
                                                "com.zennotro.fileprovider", pictureFile);
                                    } else {
                                        imageUri = Uri.fromFile(pictureFile);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//更改系统默认存储路径
                                    startActivityForResult(intent, TACK_CAMERA);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {

                                }
                            });

                    // The popup closes right after the request is made, without waiting for the
                    // permission result.
                    popPhoto.dismiss();
                    break;
                case R.id.album_tv:
                    Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {//打开相册
                                    // Opens a picker over images in external media storage; the
                                    // chosen item's URI comes back in TACK_ALBUM.
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(intent, TACK_ALBUM);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                }
                            });

                    popPhoto.dismiss();
                    break;
                case R.id.cancel_tv:
                    popPhoto.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TACK_CAMERA && resultCode == RESULT_OK) {
            // The camera result's intent may carry no data when EXTRA_OUTPUT is used, so the file
            // is found again from SD_PATH plus the fixed name. That path has to resolve to the
            // same file getExpectFile returned when the capture started.
            File pictureFile = new File(Config.getInstance().SD_PATH + "camera.jpg");
            if (pictureFile != null && pictureFile.exists()) {
                Intent intent = new Intent(mContext, ClipImageActivity.class);
                intent.putExtra("imgPath", pictureFile.getAbsolutePath());
                startActivityForResult(intent, CROP_IMG_FINISH);
            }
        } else if (requestCode == TACK_ALBUM && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                // Resolves the picked content URI to a file path through the DATA column, because
                // the crop screen takes a path. Any exception here leaves the avatar unchanged.
                Cursor cr = this.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cr.moveToFirst()) {
                    String localPath = cr.getString(cr.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.putExtra("imgPath", localPath);
                    startActivityForResult(intent, CROP_IMG_FINISH);
                }
                cr.close();
            } catch (Exception e) {
            }
        } else if (requestCode == TACK_DESC && resultCode == RESULT_OK) {
            descStr = data.getStringExtra("descStr");
            descriptionTv.setText(descStr);
        } else if (requestCode == TACK_PERMISSION && resultCode == RESULT_OK) {
            // A result without the flag counts as public.
            isPrivate = data.getBooleanExtra("isPrivate", false);
            if (isPrivate) {
                permissionTv.setText(R.string.group_permission_private);
            } else {
                permissionTv.setText(R.string.group_permission_public);
            }
        } else if (requestCode == REQUEST_LOCA && resultCode == RESULT_OK) {
            // The fields are replaced even when they are empty; the label follows the same pair
            // order as setData and keeps its old text if all four are empty.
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
        }
    }

    /**
     * Delivered on the main thread because it updates the image view and the Save button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(Bitmap bitmap2) {
        if (bitmap2 != null) {
            // Stores the image for upload on Save and enables Save even if the name was not
            // edited.
            bitmap = bitmap2;
            headIv.setImageBitmap(bitmap);
            if (bitmap != null) {
                rightTv.setEnabled(true);
            }
        }
    }

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(this, 1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first means no late Bitmap event can replace the image after it has been
        // recycled.
        EventBus.getDefault().unregister(this);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps isApproval in step with the switch for both user taps and setChecked calls.
        isApproval = isChecked;
    }

    /**
     * 图片的上传
     */
    private void uploadImg() {
        // 得到一个文件的对象
        String name = System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, name, bitmap);
        File file = new File(Config.getInstance().SD_PATH + name);

        // Sent as a post with the saved file and its name; the response is a list of avatars, and
        // the id of the first one is used.
        OkGo.<List<UserDetail.Avatar>>post("https://api.groups.example/v2/images").tag(mContext).params("file", file).params("filename", name).execute(new DialogCallback<List<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
        }.getType()) {
            @Override
            public void onSuccess(Response<List<UserDetail.Avatar>> response) {
                // The id is kept in a field so createGroup or saveGroup includes it as "avatarId"
                // in the body.
                avatarId = response.body().get(0).getId();
                // 创建或保存群组
                if (group == null) {
                    createGroup();
                } else {
                    saveGroup();
                }
            }
        });
    }

    /**
     * 保存群组信息
     */
    public void saveGroup() {
        JSONObject object = new JSONObject();
        try {
            // avatarId is added only after an upload in this session, so an update without a new
            // image leaves the server's avatar as it is.
            if (!StrUtil.isEmpty(avatarId)) {
                object.put("avatarId", avatarId);
            }
            // org.json drops a key when put is given null, so a null description, name, type or
            // location part is left out of the body rather than sent as null.
            object.put("permissionType", isPrivate ? "Private" : "Public");
            object.put("groupType", groupType);
            object.put("description", descStr);
            object.put("name", nameStr);
            object.put("requireApprove", isApproval);

            JSONObject objLoca = new JSONObject();
            objLoca.put("city", city);
            objLoca.put("state", state);
            objLoca.put("postalCode", postalCode);
            objLoca.put("country", country);
            object.put("location", objLoca);
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with the fields that were
            // added before it.
            e.printStackTrace();
        }

        // Updates the group identified by its id with a put; this needs group to be non-null,
        // which only holds in edit mode.
        OkGo.<UserGroup.Group>put("https://api.groups.example/v2/groups/" + group.getId()).tag(mContext)
                .upJson(object).execute(new DialogCallback<UserGroup.Group>(this, UserGroup.Group.class) {
            @Override
            public void onSuccess(Response<UserGroup.Group> response) {
                Intent intent = new Intent();
                // The updated group goes back both as the activity result and as an event-bus
                // post, so a caller waiting on the result and any subscriber both see it.
                intent.putExtra("group", response.body());
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(response.body());
                finish();
            }
        });
    }

    /**
     * 创建组的请求
     */
    public void createGroup() {
        // Builds the same body as saveGroup, so any field added to one belongs in the other too.
        JSONObject object = new JSONObject();
        try {
            if (!StrUtil.isEmpty(avatarId)) {
                object.put("avatarId", avatarId);
            }
            object.put("permissionType", isPrivate ? "Private" : "Public");
            object.put("groupType", groupType);
            object.put("description", descStr);
            object.put("name", nameStr);
            object.put("requireApprove", isApproval);

            JSONObject objLoca = new JSONObject();
            objLoca.put("city", city);
            objLoca.put("state", state);
            objLoca.put("postalCode", postalCode);
            objLoca.put("country", country);
            object.put("location", objLoca);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Creates a new group with a post; no result is set, so a caller waiting on the result
        // receives RESULT_CANCELED and learns about the new group only through the event-bus post.
        OkGo.<UserGroup.Group>post("https://api.groups.example/v2/groups").tag(mContext)
                .upJson(object).execute(new DialogCallback<UserGroup.Group>(this, UserGroup.Group.class) {
            @Override
            public void onSuccess(Response<UserGroup.Group> response) {
                EventBus.getDefault().post(response.body());
                finish();
            }
        });
    }

    /**
     * 删除群组
     */
    public void delGroup() {
        // Deletes the group identified by its id and reports only the result code, with no data
        // intent.
        OkGo.<Object>delete("https://api.groups.example/v2/groups/" + group.getId()).tag(mContext).
                execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        // RESULT_FIRST_USER stays distinct from RESULT_OK, so the caller can
                        // tell a deletion apart from a save.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                });
    }
}
