/*
 * Lets the user choose a profile photo from the camera or the gallery, sends the file path to
 * ClipImageActivity for cropping, and uploads the cropped result. Tapping the photo opens a bottom
 * popup. Its camera or album item first requests runtime permissions, then starts a capture or
 * pick activity for result. onActivityResult turns that result into a file path and starts the
 * cropper, and onEventAction receives the returned Bitmap from EventBus. When Done is pressed with
 * a bitmap, the image is posted and its id is then put as the avatar before MainActivity opens.
 * EventBus is registered in initAllMembersView and unregistered in onDestroy.
 */
package com.zennotro.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BitmapUtils;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.FileUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpPhotoActivity extends BaseActivity implements PopupWindow.OnDismissListener {


    @BindView(R.id.done_btn)
    Button doneBtn;
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.frame_layout)
    LinearLayout frameLayout;

    /**
     * Request codes that link each startActivityForResult call to its branch in onActivityResult.
     */
    private static final int TACK_CAMERA = 1;
    private static final int TACK_ALBUM = 2;
    private static final int CROP_IMG_FINISH = 3;

    /**
     * Built once in initPhotoPop and shown again on every photo tap.
     */
    private PopupWindow popPhoto;
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * The cropped image received from the event bus. It stays null until a crop arrives, and the
     * Done button branches on whether it is null.
     */
    private Bitmap bitmap;
    private Config config = Config.getInstance();

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_photo;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        titleTv.setText(R.string.sign_up_photo_title);
        // Registration must happen before the cropper posts its Bitmap, or onEventAction never
        // receives it.
        EventBus.getDefault().register(this);
        initPhotoPop();
    }

    public void initPhotoPop() {
        // Inflating with a null root drops the layout root's XML size, so the PopupWindow
        // constructor below sets the size: full width, content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_photo, null);
        TextView camera_tv = (TextView) view.findViewById(R.id.camera_tv);
        TextView album_tv = (TextView) view.findViewById(R.id.album_tv);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        camera_tv.setOnClickListener(mOnClickListener);
        album_tv.setOnClickListener(mOnClickListener);
        cancel_tv.setOnClickListener(mOnClickListener);
        popPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popPhoto.setAnimationStyle(R.style.window_anim_style);
        // A background drawable plus focusable and outside-touchable lets an outside tap or the
        // back key dismiss the popup, which then calls onDismiss.
        popPhoto.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setOnDismissListener(this);

    }

    /**
     * One listener shared by the popup's three rows, which are told apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.camera_tv:
                    Acp.getInstance(SignUpPhotoActivity.this).request(
                            new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            , Manifest.permission.CAMERA)
                                    .build(), new AcpListener() {
                                @Override
                                public void onGranted() {
                                    // The capture target is a fixed file name that each new photo
                                    // overwrites. onActivityResult rebuilds the path as SD_PATH
                                    // plus "camera.jpg", so both places must name the same file.
                                    String path = config.SD_PATH;
                                    String fileName = "camera.jpg";
                                    File file = FileUtil.getExpectFile(fileName, path);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri uri;
                                    // From API 24, passing a file Uri to another app throws
                                    // FileUriExposedException, so a FileProvider content Uri is
                                    // used there. Older versions take the plain file Uri.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.zennotro.fileprovider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    // With EXTRA_OUTPUT the camera writes the image to that file
                                    // and may return no data, so onActivityResult reads the file
                                    // instead of the intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, TACK_CAMERA);
                                }

                                // A denial does nothing; the popup is already closed, so the user
                                // simply stays on this screen.
                                @Override
                                public void onDenied(List<String> permissions) {
                                }
                            });
                    // The popup closes right after the request is made, without waiting for the
                    // permission result.
                    popPhoto.dismiss();
                    break;
                case R.id.album_tv:
                    Acp.getInstance(SignUpPhotoActivity.this).request(
                            new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .build(), new AcpListener() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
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


    @OnClick({R.id.done_btn, R.id.left_iv, R.id.photo_iv, R.id.photo_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                // With no photo chosen, Done skips the upload and goes straight to MainActivity.
                if (bitmap == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // When offline, only a toast is shown and the bitmap is kept, so pressing Done
                    // again retries the upload.
                    if (DeviceTools.isConnected(mContext)) {
                        uploadImg();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                }
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.photo_layout:
            case R.id.photo_iv:
                popPhoto.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);
                // Dims the window to half opacity while the popup is shown; onDismiss restores
                // full opacity.
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, such as a cancelled capture, matches neither branch and
        // is ignored.
        if (requestCode == TACK_CAMERA && resultCode == Activity.RESULT_OK) {
            File file = new File(config.SD_PATH + "camera.jpg");
            if (file != null && file.exists()) {
                Intent intent = new Intent(SignUpPhotoActivity.this, ClipImageActivity.class);
                intent.putExtra("imgPath", file.getAbsolutePath());
                startActivity(intent);
            }
        } else if (requestCode == TACK_ALBUM && resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            try {
                // Queries the picked Uri for its DATA column to get a file path for the cropper. A
                // null cursor or a cursor with no rows shows the general error toast.
                cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = (cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    Intent intent = new Intent(SignUpPhotoActivity.this, ClipImageActivity.class);
                    intent.putExtra("imgPath", path);
                    startActivity(intent);
                } else {
                    MyToast.showToast(mContext, R.string.general);
                }
            } catch (Exception e) {
                MyToast.showToast(mContext, R.string.general);
            } finally {
                // The finally block closes the cursor on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs on the main thread for any Bitmap posted to the default bus, whoever sends it. A null
     * is ignored and the previous photo stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(Bitmap b) {
        if (b != null) {
            bitmap = b;
            photoIv.setImageBitmap(b);
        }
    }

    private void uploadImg() {
        // The timestamp gives each upload its own file name. The bitmap is saved under that name
        // and reopened as a File for the multipart request.
        String fileName = System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(Config.getInstance().SD_PATH, fileName, bitmap);
        File file = new File(Config.getInstance().SD_PATH + fileName);
        // The first of two chained requests. The post returns a list of avatars, and on success
        // the first one is stored and its id is passed to putHead.
        OkGo.<List<UserDetail.Avatar>>post("https://api.signup-service.example/v2/images")
                .tag(mContext)
                .params("file", file)
                .params("filename", fileName)
                .execute(new DialogCallback<List<UserDetail.Avatar>>(this, new TypeToken<List<UserDetail.Avatar>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(Response<List<UserDetail.Avatar>> response) {
                        // Assumes the response list has at least one element.
                        Config.getInstance().userDetail.setAvatar(response.body().get(0));
                        putHead(response.body().get(0).getId());
                    }
                });
    }

    private void putHead(String id) {
        // Builds the JSON body by joining strings; for example, the id abc gives {"id":"abc"}.
        OkGo.<UserDetail>put("https://api.signup-service.example/v2/members/avatar").tag(mContext).upJson("{\"id\":\"" + id + "\"}")
                .execute(new DialogCallback<UserDetail>(this,UserDetail.class) {
                    @Override
                    public void onSuccess(Response<UserDetail> response) {
                        // Replaces the shared user detail with the server's copy, then finishes
                        // this screen so that back does not return to it.
                        Config.getInstance().userDetail = response.body();
                        Intent intent = new Intent(SignUpPhotoActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    public void onDismiss() {
        // Restores full opacity whenever the popup closes, whether by cancel, an outside tap or
        // the back key.
        DeviceTools.setBgAlpha(this, 1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Recycling frees the bitmap's pixel memory as the activity is destroyed; photoIv still
        // points to it but is going away too.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
