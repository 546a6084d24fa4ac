/*
 * Lets the user edit their business card, optionally with a new avatar, and submit it. The fields
 * start from a serialized card object passed in the launching intent. Tapping the avatar asks for
 * storage-write permission, then opens a gallery picker whose result comes back in
 * onActivityResult, which keeps the picked image and previews it. On save, if an image was picked
 * and no save has failed since, the image is uploaded first and doSave runs with the returned URL;
 * otherwise doSave runs at once with the current URL. A successful save updates the cached user
 * info and returns RESULT_OK to the caller.
 */
package cn.pririlio.app.activity.me;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.me.MingPianInfo;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.service.PictureService;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.InfoItemView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 功能描述:我的名片 - 编辑名片页面
 */

public class MingPianEditActivity extends BaseActivity implements View.OnClickListener {

    // region 界面定义参数
    public static final String PARAMS_MINGPIAN_INFO = "mingpian_info";
    /**
     * Card data read from the launching intent; fillData dereferences it without a null check, so
     * the intent must carry PARAMS_MINGPIAN_INFO.
     */
    private MingPianInfo mInfo;

    private ImageView img_header;
    private InfoItemView info_name;
    private InfoItemView info_phone;
    private InfoItemView info_email;
    private EditText edt_address;
    private InfoItemView info_company;
    private InfoItemView info_job;
    private File savePath;
    private PictureService mPicService;
    /**
     * The single image from the latest picker result; doUploadHeader reads its path, so it is only
     * meaningful once a CHOOSE_REQUEST result has arrived.
     */
    private LocalMedia media;
    /**
     * Set true on each image pick and not cleared elsewhere in this class; it routes save through
     * the upload and decides whether the cached avatar is replaced.
     */
    private boolean isChange = false;
    /**
     * Set when the save request fails, so the next save skips the upload and reuses
     * img_header_url; a new pick clears it so that the new image is uploaded.
     */
    private boolean isAgainCommit = false;
    /**
     * Starts as the card's existing avatar URL, is replaced by the uploaded URL, and is always the
     * URL sent to editMingPianInfo.
     */
    private String img_header_url = "";
    private OthersService mService;
    //endregion

    // region 界面重载方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingpian_edit);
        mService = new OthersService(this);
        mPicService = new PictureService(this);
        // Must run before initView, because fillData reads mInfo.
        mInfo = (MingPianInfo) fromIntent.getSerializableExtra(PARAMS_MINGPIAN_INFO);
        initView();
    }

    private void initView() {
        img_header = (ImageView) findViewById(R.id.img_header);
        info_name = (InfoItemView) findViewById(R.id.info_name);
        info_phone = (InfoItemView) findViewById(R.id.info_phone);
        info_email = (InfoItemView) findViewById(R.id.info_email);
        edt_address = (EditText) findViewById(R.id.edt_address);
        info_company = (InfoItemView) findViewById(R.id.info_company);
        info_job = (InfoItemView) findViewById(R.id.info_job);
        // Builds a folder path under the external storage root and creates it, with any missing
        // parents, if it does not exist yet.
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/QuPririLio/Media/Compressor");
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        setListener();
        fillData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_save2).setOnClickListener(this);
        img_header.setOnClickListener(this);
    }

    private void fillData() {
        img_header_url = mInfo.getAvatar_url();
        info_name.setValue(mInfo.getName());
        info_phone.setValue(mInfo.getMobile());
        info_email.setValue(mInfo.getEmail());
        edt_address.setText(mInfo.getAddress());
        info_company.setValue(mInfo.getCompany());
        info_job.setValue(mInfo.getPosition());
        // img_header_url was set from mInfo above, so the initial image is the card's current
        // avatar.
        ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_header), img_header_url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_header:
                checkPermissions();
                break;
            case R.id.txt_save:
            case R.id.txt_save2:
                // The progress dialog opens before either branch, and each path closes it in its
                // callbacks. Example: pick an image, so isChange is true and isAgainCommit is
                // false, and the upload runs; the upload succeeds and doSave fails, so
                // isAgainCommit becomes true; the next tap goes straight to doSave with the
                // uploaded URL.
                showProgressDialog(this, "正在上传名片信息...");
                if (isAgainCommit || !isChange) doSave();
                else doUploadHeader();
                break;
            default:
                break;
        }
    }

    private void checkPermissions() {
        // The explanation dialog stays open while the system permission request runs, and it is
        // dismissed whichever answer comes back.
        final PermissionsDialog dialog = new PermissionsDialog(this,
                getResources().getString(R.string.permissions_write_1),
                getResources().getString(R.string.permissions_write_2),
                R.style.dialog_center);
        dialog.show();
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    dialog.dismiss();
                    chooseMedia();
                } else {
                    dialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                }
            }
        });
    }

    private void chooseMedia() {
        // Gallery only, with the camera off and at most one image; the selection comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .setOutputCameraPath("/QuPririLio/Media")
                .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void doUploadHeader() {
        // Only reached when isChange is true, which is set together with media. On success the
        // progress dialog stays open, because doSave closes it; on error it is closed here.
        mPicService.uploadPhoto(media.getPath(), new HttpCallback<UploadPhotoResult>() {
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
        }, false);
    }

    private void doSave() {
        // The argument order is URL, phone, name, email, address, company, job: phone comes before
        // name.
        mService.editMingPianInfo(img_header_url, info_phone.getValue().toString(),
                info_name.getValue().toString(),
                info_email.getValue().toString(),
                edt_address.getText().toString(),
                info_company.getValue().toString(),
                info_job.getValue().toString(), new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                        closeProgressDialog();
                        // The nickname is taken from the edited name field, whether or not it
                        // changed.
                        Constant.getUserInfo().setNick_name(info_name.getValue().toString()); // 设置用户昵称
                        // The cached avatar is replaced only when an image was picked and the URL
                        // is non-empty; otherwise the existing avatar stays.
                        if (isChange && !ZUtil.isNullOrEmpty(img_header_url)) {
                            Constant.getUserInfo().setUser_avatar_url(img_header_url); // 设置用户头像
                        }
                        // Writes the updated user info back through the login manager so it
                        // persists beyond this screen.
                        mApp.getLoginManager().setUserInfo(Constant.getUserInfo()); // 保存到缓存
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), Constant.getUserInfo().getNick_name());
                        showToast("名片信息修改成功！");
                        // Returns the original launch intent with RESULT_OK so the caller can
                        // react to the edit.
                        gobackWithResult(RESULT_OK, fromIntent);
                    }

                    @Override
                    public void error(Exception e) {
                        closeProgressDialog();
                        isAgainCommit = true;
                        showToast(e.getMessage());
                    }
                });
    }
    //endregion

    // region 方法回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled picker, are ignored, so media and both flags keep
        // their previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    isChange = true;
                    isAgainCommit = false;
                    // Takes the first selected item; maxSelectNum(1) in chooseMedia limits the
                    // selection to one.
                    media = PictureSelector.obtainMultipleResult(data).get(0);
                    Glide.with(this).
                            load(media.getPath()).
                            apply(new RequestOptions().
                                    transform(new RoundedCorners(ZUtil.dp2px(45))).
                                    placeholder(R.drawable.img_default).
                                    centerCrop()).
                            into(img_header);
                    break;
            }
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
    // endregion
}
