/*
 * Collects feedback text and up to three gallery images, uploads the images first, and then sends
 * the text plus the comma-joined image URLs to the server. Tapping a grid cell asks for storage
 * permission and then opens the picture selector. Its result comes back in onActivityResult, which
 * replaces selectList and refreshes the adapter. The submit button resets pics_Str and then either
 * calls doCommit at once when nothing is selected or goes through doUploadPhotos, whose listener
 * appends each returned URL to pics_Str and calls doCommit once the batch finishes. The progress
 * dialog opened on submit is closed by whichever step ends the flow.
 */
package cn.pririlio.app.activity.me;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.PictureEditAdapter;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.picture.UploadPhoto;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.UploadPhotoByFileManager;
import cn.pririlio.app.service.MainService;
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

/**
 * desc： 意见反馈
 */
public class FanKuiActivity extends BaseActivity  implements View.OnClickListener{

    private File savePath;
    private PictureEditAdapter mAdapter;  //图片
    /**
     * Holds the current picks. It is given to the adapter at construction, passed to the selector
     * as the preselection, and replaced wholesale by onActivityResult, so each reopening of the
     * gallery starts from the previous choice.
     */
    private List<LocalMedia> selectList=new ArrayList<>();

    /**
     * Comma-separated URLs built up during upload, e.g. two results give "u1,u2". It is cleared on
     * each submit so a retry does not carry URLs from an earlier attempt.
     */
    private String pics_Str="";  //上传好的图片
    /**
     * Rebuilt on every upload from the non-empty paths in selectList and checked afterwards by
     * isUploadComplete.
     */
    private List<UploadPhoto> photos = new ArrayList<>(); //多图片上传里面的集合
    private UploadPhotoByFileManager uploadPhotoManager; //多图批量上传的管理类

    private EditText edt_tousu;

    private MyGridView mGridView;

    private MainService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian_fankui);
        uploadPhotoManager = new UploadPhotoByFileManager(this);
        mService = new MainService(this);

        initView();
    }

    private void initView() {
        mGridView = findViewById(R.id.gridView);
        edt_tousu = findViewById(R.id.edt_tousu);
        // Built from the external storage root and created with mkdirs when it does not exist yet.
        savePath = new File( Environment.getExternalStorageDirectory().toString()+ "/PririLio/Media/Compressor");
        if (!savePath.exists())
            savePath.mkdirs();
        mAdapter = new PictureEditAdapter(this,selectList);
        // Limits the grid to three images, the same limit as maxSelectNum in chooseMedia.
        mAdapter.setMaxCount(3);
        mGridView.setAdapter(mAdapter);
        mAdapter.setItemListener(new PictureEditAdapter.ItemListener(){
            @Override
            public void onClick(int position) {
                doChooseDialog();
            }
        });

        setListener();
    }


    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_commit).setOnClickListener(this);
    }

    private void doChooseDialog(){
        // The explanatory dialog is shown before the permission request and is dismissed on either
        // answer.
        PermissionsDialog mDialog=new PermissionsDialog(this, getResources().getString(R.string.permissions_camera_1),getResources().getString(R.string.permissions_camera_2), R.style.dialog_center);
        mDialog.show();
        RxPermissions rxPermission = new RxPermissions(this);
        // Only storage write permission is requested here, and chooseMedia turns the camera button
        // off.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted){
                mDialog.dismiss();
                chooseMedia();
            }
            else{
                mDialog.dismiss();
                showMessageDialog(getResources().getString(R.string.permissions_failed_file));
            }
        });
    }


    private void chooseMedia(){
        // Results arrive in onActivityResult under CHOOSE_REQUEST, and passing selectList keeps
        // the earlier picks checked.
        PictureSelector.create(FanKuiActivity.this)
                .openGallery(PictureMimeType.ofImage())
                // 最大图片选择数量
                .maxSelectNum(3)
                // 最小选择数量
                .minSelectNum(0)
                // 每行显示个数
                .imageSpanCount(4)
                // 多选 or 单选PictureConfig.SINGLE
                .selectionMode(PictureConfig.MULTIPLE).previewImage(true)
                // 是否可预览音频
                .enablePreviewAudio(false)
                // 是否显示拍照按钮
                .isCamera(false)
                .imageFormat(".JPEG")
                // 图片列表点击 缩放效果 默认true
                .isZoomAnim(true)
                //自定义相机保存目录
                .setOutputCameraPath("/PririLio/Media")
                .selectionMedia(selectList)//是否传入已选图片
                // 是否显示预览图
                .previewEggs(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    private void doUploadPhotos() {    //多图批量上传
        // Null or empty paths are skipped, so photos may end up shorter than selectList.
        photos = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            if (!ZUtil.isNullOrEmpty(selectList.get(i).getPath())) {
                UploadPhoto uploadPhoto = new UploadPhoto();
                uploadPhoto.setPhoto_path(selectList.get(i).getPath());
                photos.add(uploadPhoto);
            }
        }

        //判断是不是空数组
        if (photos.size() == 0) {  //空数组的话，直接提交
            // If no selected item had a path there is nothing to upload, so the text is sent on
            // its own.
            doCommit(); //提交给服务器
            return;
        }
        //执行批量上传
        uploadPhotoManager.setPhotos(photos);
        uploadPhotoManager.setCompress(false); //不压缩
        uploadPhotoManager.setUploadListener(new UploadPhotoByFileManager.UploadListener() {
            @Override
            public void onProgress( UploadPhotoResult uploadPhoto, int count, int num) {
                // Called for each uploaded item. A null result adds no URL, but the progress text
                // still updates with count and num.
                if (uploadPhoto != null) {
                    if (ZUtil.isNullOrEmpty(pics_Str))
                        pics_Str =  String.valueOf(uploadPhoto.getUrl());
                    else
                        pics_Str += ","+String.valueOf(uploadPhoto.getUrl());
                }
                showProgressDialog(FanKuiActivity.this,String.format(getResources().getString(R.string.sss_tip_pic_uploading), String.valueOf(count), String.valueOf(num)));
            }

            @Override
            public void onFinish() {
                // The feedback is submitted only when isUploadComplete finds no photo still
                // holding a path. Otherwise the dialog closes and the user is asked to retry, and
                // the partly built pics_Str is reset on the next submit.
                if (isUploadComplete(photos))
                    doCommit();
                else {
                    closeProgressDialog();
                    showToast("有图片未能上传成功！请重试");
                }
            }
        });
        // Must run after the photos and the listener have been set.
        uploadPhotoManager.start();
    }


    private void doCommit(){
        // Rejects a submission with neither text nor image URLs, e.g. empty text and no pictures.
        // Text alone or images alone is enough to send.
        if (ZUtil.isNullOrEmpty(pics_Str) &&ZUtil.isNullOrEmpty(edt_tousu.getText().toString())){
            closeProgressDialog();
            showToast("需要有建议或反馈的内容哦！");
            return;
        }
        // Sends the raw text and pics_Str. Both the success path and the error path close the
        // progress dialog.
        mService.addJianyiFankui(edt_tousu.getText().toString(), pics_Str, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString data) {
                closeProgressDialog();
                showMessageGobackDialog("温馨提示","您的反馈我们已经收到了，我们会以最快的速度做出优化，请耐心等待！");
            }
            @Override
            public void error(Exception e) {
                closeProgressDialog();
                showToast(e.getMessage());
            }
        });
    }


    /**
     * A null list counts as complete. Otherwise any entry whose photo path is still non-empty
     * marks the batch incomplete, so the result depends on those paths being emptied during the
     * upload.
     */
    private boolean isUploadComplete(List<UploadPhoto> photos) {//判断图片是否全部上传完成
        if (photos == null)
            return true;
        for (int i = 0; i < photos.size(); i++) {
            if (!TextUtils.isEmpty(photos.get(i).getPhoto_path())) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:  //返回
                goback();
                break;
            case R.id.txt_commit: //提交
                // The dialog opens here, before either branch, and each path out of doCommit or
                // the upload listener closes it.
                showProgressDialog(FanKuiActivity.this,"信息提交中....");
                pics_Str = "";
                if (selectList.size()==0){ //没有图片的直接走上传服务器
                    doCommit();
                }else
                    doUploadPhotos(); //多图批量上传
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other result leaves the previous selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                selectList = PictureSelector.obtainMultipleResult(data);
                mAdapter.setData(selectList);
                mAdapter.notifyDataSetChanged();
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
