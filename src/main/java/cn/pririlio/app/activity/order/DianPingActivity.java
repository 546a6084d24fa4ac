/*
 * Collects a review for one order, made of a star rating from one to five, free text and up to
 * nine gallery pictures, and submits it. Tapping commit shows a progress dialog and then either
 * submits at once or first uploads the chosen pictures. Each upload's returned id is gathered into
 * a comma-separated string that the submit call sends along with the order id, rating and text.
 * Pictures are picked through a storage permission request followed by the gallery picker, and the
 * picker's result replaces the list the grid shows. A successful submit posts an order-refresh
 * event on the event bus.
 */
package cn.pririlio.app.activity.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.adapter.PictureEditAdapter;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.picture.UploadPhoto;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.UploadPhotoWithIdManager;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.MyGridView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DianPingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current picker selection; it backs the grid adapter and is passed back to the picker as
     * preselection, and it is replaced as a whole in onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private MyGridView mGridView;
    private PictureEditAdapter mAdapter;

    private File savePath;

    private MainService mService;
    private UploadPhotoWithIdManager uploadPhotoManager;

    /**
     * Comma-joined server ids of uploaded pictures, reset at the start of each upload run and read
     * by doCommit.
     */
    private String pics_ids = "";

    private String order_id = "";
    public static final String PARAMS_ORDER_ID = "order_id";

    private EditText edt_tousu;

    /**
     * Upload queue built from selectList on each commit; the finish callback checks this same list
     * to decide whether to submit.
     */
    private List<UploadPhoto> photos = new ArrayList<>();

    /**
     * Star image views in rating order; index i is star i+1, so changeStarColor relies on this
     * order.
     */
    private int[] ids = new int[] { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5 };
    /**
     * Rating sent to the server as a string, starting at five stars until a star is tapped.
     */
    private int star_level = 5;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianping);
        uploadPhotoManager = new UploadPhotoWithIdManager(this);
        // Order id arrives in the launching intent under PARAMS_ORDER_ID and is sent unchanged
        // with the review.
        order_id = fromIntent.getStringExtra(PARAMS_ORDER_ID);
        mService = new MainService(this);

        initView();
    }

    private void initView() {
        mGridView = (MyGridView) findViewById(R.id.gridView);
        edt_tousu = (EditText) findViewById(R.id.edt_tousu);

        //压缩根目录
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/PririLio/Media/Compressor");
        //判断压缩目录是否存在
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        mAdapter = new PictureEditAdapter(this, selectList);
        // Grid limit of nine matches the picker's maxSelectNum.
        mAdapter.setMaxCount(9);
        mGridView.setAdapter(mAdapter);
        mAdapter.setItemListener(new PictureEditAdapter.ItemListener() {
            @Override public void onClick(int position) {
                doChooseDialog();
            }
        });
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_commit).setOnClickListener(this);
        findViewById(R.id.txt_guize).setOnClickListener(this);
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(this);
        }
        // Paints the initial five-star state so the stars match star_level before any tap.
        changeStarColor(star_level);
    }

    private void doChooseDialog() {
        // Explains the storage request while it is pending; both outcomes dismiss it before going
        // on.
        final PermissionsDialog dialog = new PermissionsDialog(this, getResources().getString(R.string.permissions_camera_1),
                getResources().getString(R.string.permissions_camera_2), R.style.dialog_center);
        dialog.show();
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                dialog.dismiss();
                chooseMedia();
            } else {
                dialog.dismiss();
                showMessageDialog(getResources().getString(R.string.permissions_failed_file));
            }
        });
    }

    private void chooseMedia() {
        PictureSelector.create(DianPingActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .imageFormat(PictureMimeType.JPEG)
                .isZoomAnim(true)
                .setOutputCameraPath("/PririLio/Media")
                .selectionMedia(selectList)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void doUploadPhotos() {
        pics_ids = "";
        photos = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            // Entries with a null or empty path are skipped, so the queue can be shorter than the
            // selection.
            if (!ZUtil.isNullOrEmpty(selectList.get(i).getPath())) {
                UploadPhoto photo = new UploadPhoto();
                photo.setPhoto_path(selectList.get(i).getPath());
                photos.add(photo);
            }
        }

        // If nothing uploadable remains, submit straight away with pics_ids still empty.
        if (photos.size() == 0) {
            doCommit();
            return;
        }
        // Queue, compression flag and listener are all set before start() begins the run.
        uploadPhotoManager.setPhotos(photos);
        uploadPhotoManager.setCompress(false);
        uploadPhotoManager.setUploadListener(new UploadPhotoWithIdManager.UploadListener() {
            @Override public void onProgress(UploadPhotoResult currentPhoto, int succssCount, int allPhotoCount) {
                if (currentPhoto != null) {
                    // Ids are appended in callback order, e.g. ids 12 then 15 give "12,15"; a null
                    // current photo only refreshes the progress text.
                    if (ZUtil.isNullOrEmpty(pics_ids)) {
                        pics_ids = String.valueOf(currentPhoto.getId());
                    } else {
                        pics_ids = pics_ids + "," + String.valueOf(currentPhoto.getId());
                    }
                }
                showProgressDialog(DianPingActivity.this,
                        String.format(getResources().getString(R.string.sss_tip_pic_uploading), String.valueOf(succssCount),
                                String.valueOf(allPhotoCount)));
            }

            @Override public void onFinish() {
                // A failed check closes the progress dialog and keeps the screen open so the user
                // can commit again, which rebuilds the queue from scratch.
                if (isUploadComplete(photos)) {
                    doCommit();
                } else {
                    closeProgressDialog();
                    showToast("有图片未能上传成功！请重试");
                }
            }
        });
        uploadPhotoManager.start();
    }

    private void doCommit() {
        // A review needs at least one uploaded picture id or some text; the rating alone is not
        // enough.
        if (ZUtil.isNullOrEmpty(pics_ids) && ZUtil.isNullOrEmpty(edt_tousu.getText().toString())) {
            closeProgressDialog();
            showToast("需要有入住评价哦！");
            return;
        }
        // Every path through this callback closes the progress dialog opened by the commit tap.
        mService.addDianPing(order_id, star_level + "", edt_tousu.getText().toString(), pics_ids, new HttpCallback<EntityString>() {
            @Override public void success(EntityString entity) {
                closeProgressDialog();

                BaseEvent event = new BaseEvent();
                // Listeners on REFRESH_ORDER_DATA can reload order data after the review is
                // stored.
                event.what = EventType.REFRESH_ORDER_DATA;
                EventBus.getDefault().post(event);

                showMessageGobackDialog("温馨提示", "提交成功，您的积分将在离店后返现至个人账户中");
            }

            @Override public void error(Exception e) {
                closeProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Reports done only when no queued photo still holds a non-empty path; a null list or an empty
     * list counts as done.
     */
    private boolean isUploadComplete(List<UploadPhoto> photos) {
        if (photos == null) {
            return true;
        }
        for (int i = 0; i < photos.size(); i++) {
            if (!TextUtils.isEmpty(photos.get(i).getPhoto_path())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets all five stars to the default image and then fills the first p, e.g. p = 3 highlights
     * img_1 to img_3; p must not exceed ids.length.
     */
    private void changeStarColor(int p) {
        for (int i = 0; i < ids.length; i++) {
            ((ImageView) findViewById(ids[i])).setImageDrawable(getResources().getDrawable(R.mipmap.ic_star_default));
        }
        for (int i = 0; i < p; i++) {
            ((ImageView) findViewById(ids[i])).setImageDrawable(getResources().getDrawable(R.mipmap.ic_star_selected));
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_commit:
                // The dialog is opened here for both branches and closed by doCommit or the upload
                // finish handler.
                showProgressDialog(this, "信息提交中....");
                // With no pictures selected, doCommit runs directly and the upload manager is
                // never touched.
                if (selectList.size() == 0) {
                    doCommit();
                } else {
                    doUploadPhotos();
                }
                break;
            case R.id.img_1:
                star_level = 1;
                changeStarColor(star_level);
                break;
            case R.id.img_2:
                star_level = 2;
                changeStarColor(star_level);
                break;
            case R.id.img_3:
                star_level = 3;
                changeStarColor(star_level);
                break;
            case R.id.img_4:
                star_level = 4;
                changeStarColor(star_level);
                break;
            case R.id.img_5:
                star_level = 5;
                changeStarColor(star_level);
                break;
            case R.id.txt_guize:
                // 点评规则弹出
                Intent intent = new Intent(this, WapActivity.class);
                intent.putExtra("url", "https://m.booking-host.example/app/commentRules.html");
                intent.putExtra("title", "点评规则");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current selection untouched.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择
            selectList = PictureSelector.obtainMultipleResult(data);
            // The adapter receives the new list object, so grid and selectList keep referring to
            // the same list.
            mAdapter.setData(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These lifecycle hooks only forward to the base class.
     */
    @Override protected void onRestart() {
        super.onRestart();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
