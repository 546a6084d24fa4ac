/*
 * Composes and publishes a post made of text, up to nine gallery images, any number of selected
 * HuaTiItem entries and an optional location. Saving runs in a fixed order: the images are
 * uploaded first through UploadPhotoWithIdManager, and each returned id is appended to pics_ids.
 * Only then does doCommit send everything through FindService.addDongTai. A successful send posts
 * REFRESH_DONGTAI_LIST_FROM_ADD on EventBus and closes the screen. Selected items, pictures and
 * location live in fields that the click handlers, the result callbacks and the upload listener
 * all share.
 */
package cn.pririlio.app.activity.find;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.PictureEditAdapter;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.find.AddressSeachItem;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.entity.picture.UploadPhoto;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.UploadPhotoWithIdManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.FlowLayout;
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

public class AddDongTaiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for a Serializable InfoBean; when it is present, its id and name are preselected
     * as the first HuaTiItem.
     */
    public static final String PARAMS_HUATI_INFO         = "huati_info";
    private ListBeanFind.InfoBean infoBean = null;
    private FlowLayout flowLayout;
    private MyGridView mGridView;
    private PictureEditAdapter mAdapter;
    /**
     * Holds the list returned by getHuaTiList; setHuaTiData shows only its first three entries.
     */
    private List<HuaTiItem> dList = new ArrayList<>();
    /**
     * Selected items, kept unique by numeric id through addHuati and joined into huati_ids at
     * commit time.
     */
    private List<HuaTiItem> selList = new ArrayList<>();
    /**
     * The same list is handed to the adapter and to the picture selector so that current picks
     * come back preselected; onActivityResult replaces it with the selector's result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private File savePath;
    private FindService mService;
    /**
     * Comma-separated upload ids built in onProgress; doUploadPhotos resets it so a retry does not
     * carry ids from an earlier attempt.
     */
    private String pics_ids = "";
    private String huati_ids = "";
    private FlowLayout flowlayout_base;
    /**
     * Empty strings for lat, lng and address mean no location; ibtn_close restores that state.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    private String address = "";
    private EditText edt_content;
    private UploadPhotoWithIdManager uploadPhotoManager;
    /**
     * Rebuilt on every upload and checked again in onFinish by isUploadComplete.
     */
    private List<UploadPhoto> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dongtai);
        mService = new FindService(AddDongTaiActivity.this);
        uploadPhotoManager = new UploadPhotoWithIdManager(AddDongTaiActivity.this);
        // fromIntent comes from BaseActivity; a missing extra leaves infoBean null, and nothing is
        // preselected.
        infoBean = (ListBeanFind.InfoBean) fromIntent.getSerializableExtra(PARAMS_HUATI_INFO);
        initView();
    }

    private void initView() {
        flowLayout = findViewById(R.id.flowlayout);
        edt_content = findViewById(R.id.edt_content);
        flowlayout_base = findViewById(R.id.flowlayout_base);
        if (infoBean != null) {
            addHuati(new HuaTiItem(infoBean.getId(), infoBean.getName()));
        }
        setListener();
    }

    private void setListener() {
        findViewById(R.id.txt_choose_huati).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.ibtn_close).setOnClickListener(this);
        findViewById(R.id.layout_weizhi).setOnClickListener(this);

        mGridView = (MyGridView) findViewById(R.id.gridView);
        // The folder is created if absent before the adapter is set up.
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/PririLio/Media/Compressor");
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        mAdapter = new PictureEditAdapter(AddDongTaiActivity.this, selectList);
        // The cap of 9 matches maxSelectNum(9) in chooseMedia, so the grid and the selector agree
        // on the limit.
        mAdapter.setMaxCount(9);
        mGridView.setAdapter(mAdapter);
        mAdapter.setItemListener(new PictureEditAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
                doChooseDialog();
            }
        });
        getData();
    }

    private void getData() {
        // Errors are ignored, so on failure the suggestion row simply stays empty.
        mService.getHuaTiList("",1, new HttpCallback<ListBean<HuaTiItem>>() {
            @Override
            public void success(ListBean<HuaTiItem> result) {
                dList = result.getData();
                setHuaTiData();
            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    private void setHuaTiData() {
        flowlayout_base.removeAllViews();
        // show at most three suggested topics
        for (int i = 0; i < (dList.size() > 3 ? 3 : dList.size()); i++) {
            TextView textView = new TextView(AddDongTaiActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(25));
            textView.setLayoutParams(lp);
            textView.setTextSize(14);
            textView.setPadding(0, 0, ZUtil.dp2px(10), 0);
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            ZUtil.setTextOfTextView(textView, "#" + dList.get(i).getName());
            // The loop index is copied into a final local so the anonymous listener can read it.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addHuati(dList.get(index));
                }
            });
            flowlayout_base.addView(textView);
        }
    }

    // adds the topic unless one with the same id is already selected
    private void addHuati(HuaTiItem huatiItem) {
        if (selList.size() == 0) {
            selList.add(huatiItem);
        } else {
            boolean isExit = false;
            for (int i = 0; i < selList.size(); i++) {
                // Ids are compared as ints, so "07" and "7" count as the same item, and an id that
                // does not parse throws NumberFormatException.
                if (Integer.parseInt(selList.get(i).getId()) == Integer.parseInt(huatiItem.getId())) {
                    isExit = true;
                }
                // The item is appended only on the last pass when no match was found. With ids
                // [3,5], adding 5 sets isExit at i=1 and nothing is added. Adding 7 appends at
                // i=1; the loop then visits the new entry at i=2, which matches itself, so it is
                // not added twice.
                if (i == selList.size() - 1 && !isExit) {
                    selList.add(huatiItem);
                }
            }
        }
        showSelHuaTi();
    }

    private void showSelHuaTi() {
        // The whole row is rebuilt, so each close button's captured index always equals its
        // current position in selList.
        flowLayout.removeAllViews();
        for (int i = 0; i < selList.size(); i++) {
            RelativeLayout childAt = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_huati_add, null);
            TextView itemText = childAt.findViewById(R.id.txt_title);
            ImageButton imgBtn = childAt.findViewById(R.id.ibtn_close);
            ZUtil.setTextOfTextView(itemText, "#" + selList.get(i).getName());
            final int index = i;
            imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the removal the rebuild re-indexes the remaining buttons; without it,
                    // the later buttons would point at shifted positions.
                    selList.remove(index);
                    showSelHuaTi();
                }
            });
            flowLayout.addView(childAt);
        }
    }

    private void doCommit() {
        // Empty text stops here, before any request, and closes the progress dialog that txt_save
        // opened.
        if (ZUtil.isNullOrEmpty(edt_content.getText().toString())) {
            closeProgressDialog();
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }
        // Ids are joined with commas, so selected ids 3 and 7 give "3,7", and no selection leaves
        // an empty string.
        huati_ids = "";
        for (int i = 0; i < selList.size(); i++) {
            if (ZUtil.isNullOrEmpty(huati_ids)) {
                huati_ids = selList.get(i).getId();
            } else {
                huati_ids = huati_ids + "," + selList.get(i).getId();
            }
        }
        mService.addDongTai(edt_content.getText().toString(), pics_ids, huati_ids, loc_lat, loc_lng, address, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
                closeProgressDialog();
                // A nickname containing "****" shows doNoNickNameSuccess first; both paths end by
                // posting the same refresh event and closing with bottom_exit.
                if(Constant.getUserInfo().getNick_name().contains("****")){
                    doNoNickNameSuccess();
                }else{
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_DONGTAI_LIST_FROM_ADD;
                    EventBus.getDefault().post(event);
                    AddDongTaiActivity.this.goback();
                    AddDongTaiActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
                }
            }

            @Override
            public void error(Exception e) {
                closeProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The refresh event and the exit are deferred until the positive button is pressed.
     */
    private void doNoNickNameSuccess() {
        MyAlertDialog dialog = new MyAlertDialog(AddDongTaiActivity.this);
        dialog.builder();
        dialog.setTitle("\u53d1\u5e03\u6210\u529f");
        dialog.setMsg("\u4f60\u53d1\u7684\u52a8\u6001\u5df2\u7ecf\u88ab\u63a8\u9001\u7ed9\u66f4\u591a\u4eba\uff0c\u6ca1\u6709\u4e2a\u50cf\u6837\u7684\u540d\u5b57\u600e\u4e48\u884c\uff0c\u8d76\u7d27\u4fee\u6539\u4e00\u4e2a\u4e13\u5c5e\u6635\u79f0\u66f4\u5bb9\u6613\u7ed3\u8bc6\u5230\u65b0\u670b\u53cb\u54e6\uff01");
        dialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseEvent event = new BaseEvent();
                event.what = EventType.REFRESH_DONGTAI_LIST_FROM_ADD;
                EventBus.getDefault().post(event);
                AddDongTaiActivity.this.goback();
                AddDongTaiActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
        dialog.show();
    }

    private void doUploadPhotos() {
        pics_ids = "";
        // A fresh list is used, so onFinish checks only this attempt's photos.
        photos = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            // Entries without a path are skipped; if none remain, the post is committed directly
            // with an empty pics_ids.
            if (!ZUtil.isNullOrEmpty(selectList.get(i).getPath())) {
                UploadPhoto photo = new UploadPhoto();
                photo.setPhoto_path(selectList.get(i).getPath());
                photos.add(photo);
            }
        }
        if (photos.size() == 0) {
            doCommit();
            return;
        }
        uploadPhotoManager.setPhotos(photos);
        // Compression is turned off, so the selected files are sent as they are.
        uploadPhotoManager.setCompress(false);
        uploadPhotoManager.setUploadListener(new UploadPhotoWithIdManager.UploadListener() {
            @Override
            public void onProgress(UploadPhotoResult result, int finished, int total) {
                // A null result adds no id, but the progress text is still refreshed; for example,
                // finished 2 and total 3 are formatted into the uploading string resource.
                if(result != null){
                    if(ZUtil.isNullOrEmpty(pics_ids)){
                        pics_ids = String.valueOf(result.getId());
                    }else{
                        pics_ids = pics_ids + "," + String.valueOf(result.getId());
                    }
                }
                showProgressDialog(AddDongTaiActivity.this, String.format(getResources().getString(R.string.sss_tip_pic_uploading), String.valueOf(finished), String.valueOf(total)));
            }

            @Override
            public void onFinish() {
                // The post is committed only when isUploadComplete passes; otherwise the dialog is
                // closed and a toast is shown, and saving again restarts the whole upload.
                if(isUploadComplete(photos)) {
                    doCommit();
                }else{
                    closeProgressDialog();
                    showToast("\u6709\u56fe\u7247\u672a\u80fd\u4e0a\u4f20\u6210\u529f\uff01\u8bf7\u91cd\u8bd5");
                }
            }
        });
        uploadPhotoManager.start();
    }

    private void doChooseDialog() {
        // The explanation dialog stays open while RxPermissions asks, and it is dismissed whether
        // the request is granted or refused.
        final PermissionsDialog dialog = new PermissionsDialog(AddDongTaiActivity.this, getResources().getString(R.string.permissions_camera_1),
                getResources().getString(R.string.permissions_camera_2), R.style.dialog_center);
        dialog.show();
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                dialog.dismiss();
                chooseMedia();
            } else {
                dialog.dismiss();
                showMessageDialog(getResources().getString(R.string.permissions_failed_file));
            }
        });
    }

    private void chooseMedia() {
        // Results arrive in onActivityResult under PictureConfig.CHOOSE_REQUEST; selectionMedia
        // passes the current picks so they appear already checked.
        PictureSelector.create(AddDongTaiActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .imageFormat(".JPEG")
                .isZoomAnim(true)
                .setOutputCameraPath("/PririLio/Media")
                .selectionMedia(selectList)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                break;
            case R.id.txt_choose_huati:
                // Request code 10006 is matched in onActivityResult, which reads the "huatiItem"
                // extra.
                startActivityForResult(new Intent(AddDongTaiActivity.this, HuaTiSeachctivity.class), 10006);
                break;
            case R.id.txt_save:
                // The dialog opened here is closed by doCommit's callbacks, by its empty-text
                // check or by a failed upload.
                showProgressDialog(AddDongTaiActivity.this, "\u6b63\u5728\u53d1\u5e03\u4e2d....");
                // With no images the upload step is skipped and the post goes straight to
                // doCommit.
                if (selectList.size() == 0) {
                    doCommit();
                } else {
                    doUploadPhotos();
                }
                break;
            case R.id.layout_weizhi:
                // Request code 10007 returns an "AddressSeachItem" extra holding lat, lng and
                // name.
                startActivityForResult(new Intent(AddDongTaiActivity.this, AddressSeachctivity.class), 10007);
                break;
            case R.id.ibtn_close:
                // Clearing the fields means doCommit sends empty location values, and the close
                // button is hidden again.
                loc_lat = "";
                loc_lng = "";
                address = "";
                ZUtil.setTextOfTextView(findViewById(R.id.txt_weizhi), "\u4f60\u5728\u54ea\u91cc");
                findViewById(R.id.ibtn_close).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves the selection and location
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 10006) {
            HuaTiItem huatiItem = (HuaTiItem) data.getSerializableExtra("huatiItem");
            addHuati(huatiItem);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10007) {
            AddressSeachItem item = (AddressSeachItem) data.getSerializableExtra("AddressSeachItem");
            loc_lat = item.getLat();
            loc_lng = item.getLng();
            address = item.getName();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_weizhi), address);
            findViewById(R.id.ibtn_close).setVisibility(View.VISIBLE);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The adapter still holds the old list reference, so setData must be called before
            // notifyDataSetChanged for the grid to show the new picks.
            selectList = PictureSelector.obtainMultipleResult(data);
            mAdapter.setData(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false while any photo still has a path set, true otherwise.
     */
    private boolean isUploadComplete(List<UploadPhoto> photos) {
        // A null list counts as complete.
        if (photos == null) {
            return true;
        } else {
            for (int i = 0; i < photos.size(); i++) {
                if (!TextUtils.isEmpty(photos.get(i).getPhoto_path())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back behaves like the cancel button and consumes the event; any other key returns false
        // and is not handled here.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        }
        return false;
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
