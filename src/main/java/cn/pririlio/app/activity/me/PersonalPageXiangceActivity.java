/*
 * Shows the caller's list of picture entries in a grid, lets the user add images from the gallery
 * after a storage permission check and delete one with a long press and a confirmation. On save,
 * each entry that has no URL yet is handed to UploadPhotoByFileManager as an UploadPhoto. Progress
 * callbacks copy the returned URL back into urlList through the index stored in each UploadPhoto.
 * When the upload check passes, or when nothing needed uploading, the whole list goes back to the
 * caller as "selectList" with RESULT_OK. urlList is the one list shared by the adapter, the picker
 * result, the upload loop and the returned intent.
 */
package cn.pririlio.app.activity.me;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.PictureWithDelAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.picture.LocalMediaInfo;
import cn.pririlio.app.entity.picture.UploadPhoto;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.manager.UploadPhotoByFileManager;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.MyGridView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
* 个人主页相册：选择、长按删除并上传图片
* */
public class PersonalPageXiangceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the parcelable list read in onCreate; the result is returned under a different key,
     * "selectList", in doUrlStringBack.
     */
    public static final String PARAMS_URL_LIST = "urlList_list";
    /**
     * Each entry pairs an uploaded URL, empty until uploaded, with the local media; this initial
     * empty list is replaced by the intent extra in onCreate.
     */
    private List<LocalMediaInfo> urlList = new ArrayList<>();
    private MyGridView mGridView;
    private PictureWithDelAdapter mAdapter;//图片选择展示
    private File savePath;

    private UploadPhotoByFileManager uploadPhotoManager;
    /**
     * Rebuilt on every save; its order is the upload order, and each item's father_index points
     * back into urlList.
     */
    private List<UploadPhoto> photos = new ArrayList<>();//需要上传的照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangce);
        // Created once and reused by every save, so the listener set in doUploadPhotos replaces
        // the one from the previous save.
        uploadPhotoManager = new UploadPhotoByFileManager(this);
        this.urlList = fromIntent.getParcelableArrayListExtra(PARAMS_URL_LIST);
        initView();
    }

    private void initView() {
        mGridView = (MyGridView) findViewById(R.id.gridView);

        // Directory under the external storage root, created here when it does not exist.
        String savePathStr = android.os.Environment.getExternalStorageDirectory().toString() + "/PririLio/Media/Compressor";
        savePath = new File(savePathStr);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        mAdapter = new PictureWithDelAdapter(this, urlList);
        mGridView.setAdapter(mAdapter);

        // A tap on any cell opens the permission-then-picker flow; a long press deletes only when
        // the position lies inside urlList, so positions at or past its end are ignored.
        mAdapter.setItemListener(new PictureWithDelAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
                doChooseDialog();
            }

            @Override
            public void onLongClick(int position) {
                if (position < urlList.size()) doDeletePic(position);
            }
        });

        setListener();
    }

    // 设置监听器
    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_save2).setOnClickListener(this);
    }

    /**
     * The position is captured when the long press happens and removed only if the user confirms;
     * cancelling leaves the list unchanged.
     */
    private void doDeletePic(final int position) {
        DialogFactory.showAlertDialog(PersonalPageXiangceActivity.this, getResources().getString(R.string.tip_title), "确定删除该照片？",
                getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        urlList.remove(position);
                        // The adapter is given the same list again and notified so the grid
                        // redraws without the removed entry.
                        mAdapter.setData(urlList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                , getResources().getString(R.string.cancel), null).show();
    }

    /*
     * 申请存储权限后选择图片
     */
    private void doChooseDialog() {
        // The explanation dialog is shown before the permission request and dismissed on both
        // outcomes.
        final PermissionsDialog dialogPermission = new PermissionsDialog(PersonalPageXiangceActivity.this,
                getResources().getString(R.string.permissions_camera_1), getResources().getString(R.string.permissions_camera_2), R.style.dialog_center);

        dialogPermission.show();
        RxPermissions rxPermissions = new RxPermissions(PersonalPageXiangceActivity.this);
        // RxPermissions emits whether WRITE_EXTERNAL_STORAGE is granted; only on a grant is the
        // gallery opened, otherwise a failure message is shown and nothing is picked.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                //具备权限
                dialogPermission.dismiss();
                chooseMedia();

            } else {
                // 未获取到权限
                dialogPermission.dismiss();
                showMessageDialog(getResources().getString(R.string.permissions_failed_file));
            }
        });

    }

    /*
     *选择图片
     * */
    private void chooseMedia() {
        // 进入相册
        PictureSelector.create(PersonalPageXiangceActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9 - urlList.size())// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".JPEG")
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath("/PririLio/Media")// 自定义拍照保存路径
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    // 上传尚未上传的图片
    private void doUploadPhotos() {
        // A fresh list, so items from an earlier failed save are not sent twice.
        photos = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            // Only entries whose picUrl is null or empty are queued. Example: urlList = [A with
            // URL, B local, C local] gives photos = [{index 1, B's path}, {index 2, C's path}].
            if (ZUtil.isNullOrEmpty(urlList.get(i).getPicUrl())) {
                UploadPhoto photo = new UploadPhoto();
                photo.setFather_index(i);
                photo.setPhoto_path(urlList.get(i).getLocamedia().getPath());
                photos.add(photo);
            }
        }
        // Nothing to upload: return the list at once, with no progress dialog.
        if (photos.size() == 0) {
            doUrlStringBack();
            return;
        }

        uploadPhotoManager.setPhotos(photos);
        // Compression is turned off for this upload.
        uploadPhotoManager.setCompress(false);

        uploadPhotoManager.setUploadListener(new UploadPhotoByFileManager.UploadListener() {

            @Override
            public void onProgress(UploadPhotoResult photo, int doneNumber, int countNumber) {
                // doneNumber is used as the index into photos to find the urlList slot. In the
                // example above, doneNumber 1 maps to photos[1], father_index 2, so C gets the
                // URL. A null result leaves that entry without a URL.
                int path_index = photos.get(doneNumber).getFather_index();
                if (photo != null) urlList.get(path_index).setPicUrl(photo.getUrl());

                // The progress dialog text is refreshed with the done and total counts on every
                // callback.
                showProgressDialog(PersonalPageXiangceActivity.this,
                        String.format(PersonalPageXiangceActivity.this.getResources().getString(R.string.sss_tip_pic_uploading), String.valueOf(doneNumber),
                                String.valueOf(countNumber)));

            }

            @Override
            public void onFinish() {
                // On failure the list is not returned, but URLs already written stay in urlList,
                // so the next save re-queues only the entries still without a URL.
                if (isUploadComplete(photos)) {
                    closeProgressDialog();
                    doUrlStringBack();
                } else {
                    closeProgressDialog();
                    showToast("有图片未能上传成功！请重试");
                }
            }
        });

        uploadPhotoManager.start();
    }

    /**
     * Returns false as soon as any item still has a non-empty photo_path, and true for a null or
     * fully emptied list. Completion therefore depends on photo_path being cleared on the same
     * objects passed to the manager.
     */
    private boolean isUploadComplete(List<UploadPhoto> list) {
        if (list == null) {
            return true;
        }

        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getPhoto_path())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the whole list, uploaded and previously existing entries alike, and closes the
     * screen with RESULT_OK.
     */
    private void doUrlStringBack() {
        Intent i = new Intent();
        i.putParcelableArrayListExtra("selectList", (ArrayList<? extends Parcelable>) urlList);
        gobackWithResult(RESULT_OK, i);
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibtn_reback:
                goback();
                break;
            // Both save buttons run the same upload-then-return path.
            case R.id.txt_save:
            case R.id.txt_save2:
                doUploadPhotos();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick is handled; a cancelled pick changes nothing. New entries
        // get an empty URL, which marks them for upload on the next save. The picker limits each
        // pick to nine minus the current count.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = new ArrayList<>();
            selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                urlList.add(new LocalMediaInfo("",selectList.get(i)));
            }
            mAdapter.setData(urlList);
            mAdapter.notifyDataSetChanged();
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
