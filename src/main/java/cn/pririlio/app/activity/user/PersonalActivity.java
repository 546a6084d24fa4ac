/*
 * Lets the signed-in user change the nickname and avatar that are read from the cached user info
 * in Constant. Tapping the avatar asks for storage permission and opens a single-image gallery
 * picker; the result comes back through onActivityResult, which previews the image and marks the
 * avatar as changed. Saving first uploads the picked image through PictureService when needed,
 * then sends the nickname and image URL through UserService, and on success writes both back to
 * the cached and stored user info. The flags isChange and isAgainCommit, together with the URL
 * kept from the last upload, decide whether a save repeats the upload.
 */
package cn.pririlio.app.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.PictureService;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.InfoItemView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_header;
    private InfoItemView info_nickname;
    private InfoItemView info_phone;

    private UserService mService;
    private PictureService mPicService;
    /**
     * isChange becomes true once a new avatar is picked. isAgainCommit becomes true after
     * changeUserInfo fails, so a retry skips the upload and reuses img_header_url. Picking a new
     * picture clears isAgainCommit.
     */
    private boolean isChange = false,isAgainCommit = false;
    private File savePath;
    /**
     * URL returned by the last successful avatar upload. It stays empty when only the nickname
     * changes, and it is sent to changeUserInfo as it is.
     */
    private String img_header_url = "";
    /**
     * Picture picked in the gallery. doUploadHeader reads its path, so it must be set before any
     * save with isChange true.
     */
    private LocalMedia media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mService = new UserService(this);
        mPicService = new PictureService(this);
        initView();
    }
    private void initView() {
        img_header = (ImageView) findViewById(R.id.img_header);
        info_nickname = (InfoItemView) findViewById(R.id.info_nickname);
        info_phone = (InfoItemView) findViewById(R.id.info_phone);
        // Builds a TripApp/Media/Compressor folder under external storage, and creates it with any
        // missing parents if it is absent.
        savePath = new File( Environment.getExternalStorageDirectory().toString() + File.separator + "TripApp" + File.separator + "Media"
                + File.separator + "Compressor");
        if (!savePath.exists())
            savePath.mkdirs();
        setListener();
        fillData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        img_header.setOnClickListener(this);
    }

    private void fillData() {
        // The avatar is loaded only when the cached URL is non-empty; otherwise the layout's image
        // stays. The URL has "https" replaced by "http" and is drawn center-cropped with 45dp
        // rounded corners.
        if(!ZUtil.isNullOrEmpty(Constant.getUserInfo().getUser_avatar_url())) {
            Glide.with(this).load(Constant.getUserInfo().getUser_avatar_url().replace("https","http")).apply(new RequestOptions().transform(new RoundedCorners(ZUtil.dp2px(45))).placeholder(R.drawable.img_default).centerCrop()
            ).into(img_header);
        }
        String nickname = Constant.getUserInfo().getNick_name();
        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), nickname);
        info_nickname.setValue(nickname);
        info_phone.setValue(ZUtil.getSecretPhone(Constant.getUserInfo().getPhone()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_header:
                checkPermissions();
                break;
            case R.id.txt_save:
                // A save with no new avatar and an unchanged nickname stops here, before any
                // progress dialog is shown.
                if(!isChange && info_nickname.getValue().toString().equals(Constant.getUserInfo().getNick_name())){
                    showToast(getResources().getString(R.string.tip_no_change_info));
                    return;
                }
                showProgressDialog(this, "正在上传照片...");
                if(isAgainCommit || !isChange){ //  不是重新提交  ，则需要上传头像。
                    // Example: the user picks a photo, the upload succeeds, and changeUserInfo
                    // then fails. isAgainCommit is now true, so the next tap lands here and sends
                    // the URL that was already uploaded, without uploading again.
                    doSave();
                }else{ doUploadHeader();  }
                break;
        }
    }

    private void checkPermissions() {
        final PermissionsDialog dialog = new PermissionsDialog(PersonalActivity.this, getResources().getString(R.string.permissions_camera_1),
                getResources().getString(R.string.permissions_camera_2),
                R.style.dialog_center);
        dialog.show();
        // The explanatory dialog opens before the system prompt and is dismissed on either answer.
        // Only a granted storage permission leads to the picker; a denial shows a message instead.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe (new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    dialog.dismiss();
                    chooseMedia();
                }else{
                    dialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                }

            }
        });
    }

    private void chooseMedia(){
        // Request code 188 is matched in onActivityResult. maxSelectNum(1) limits the pick to one
        // image, and the camera button is hidden.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 可以选择的数量
                .minSelectNum(0)// 可以选择的数量
                .imageSpanCount(4)// 每行展示多少个
                .selectionMode(2)
                .previewImage(true)// 是否预览
                .enablePreviewAudio(false) //是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".JPEG")// 拍照图片格式后缀
                .isZoomAnim(true)
                .setOutputCameraPath("/TripApp/Media")  // 自定义拍照保存路径
                .previewEggs(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }


    private void doUploadHeader(){
        // The upload comes first because the server URL it returns is what changeUserInfo stores
        // as the avatar. On error the progress dialog closes and the chain stops before doSave.
        mPicService.uploadPhoto(media.getPath(),new HttpCallback<UploadPhotoResult>(){
            @Override
            public void success(UploadPhotoResult result) {
                img_header_url = result.getUrl();
                doSave();
            }
            @Override
            public void error(Exception e) {
                closeProgressDialog();
                showToast(e.getMessage());
            }
        },false);
    }

    private void doSave(){
        // doSave is also reached from doUploadHeader, where isChange is already true, so this
        // check passes there.
        if(!isChange && info_nickname.getValue().toString().equals(Constant.getUserInfo().getNick_name())){
            showToast(getResources().getString(R.string.tip_no_change_info));
            return;
        }
        mService.changeUserInfo(info_nickname.getValue().toString(),img_header_url,new HttpCallback<EntityString>(){
            @Override
            public void success(EntityString result) {
                closeProgressDialog();
                // The cached user info takes the new nickname. It takes the avatar only when one
                // was picked and an upload URL exists. The whole object is then stored through the
                // login manager, and the header name is refreshed.
                Constant.getUserInfo().setNick_name(info_nickname.getValue().toString());
                if(isChange && ! ZUtil.isNullOrEmpty(img_header_url) ) Constant.getUserInfo().setUser_avatar_url(img_header_url);
                mApp.getLoginManager().setUserInfo(Constant.getUserInfo());
                ZUtil.setTextOfTextView(findViewById(R.id.txt_name), (Constant.getUserInfo().getNick_name()));
                showToast("个人信息修改成功！");
                goback();
            }
            @Override
            public void error(Exception e) {
                closeProgressDialog();
                isAgainCommit = true;
                showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                // Only an OK result counts; a cancel leaves the earlier choice and both flags
                // untouched.
                if(resultCode == Activity.RESULT_OK) {
                    isChange = true;
                    isAgainCommit = false;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // With maxSelectNum(1) the list holds the single picked image. It is previewed
                    // from its local path with the same rounded style that fillData uses.
                    media = selectList.get(0);
                    Glide.with(this).load(media.getPath()).apply(new RequestOptions().transform(new RoundedCorners(ZUtil.dp2px(45))).placeholder(R.drawable.img_default).centerCrop()
                    ).into(img_header);
                }
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
