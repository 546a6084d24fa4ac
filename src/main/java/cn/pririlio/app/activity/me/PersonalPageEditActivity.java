/*
 * Edits the signed-in user's profile page. It receives a PersonalPageInfo through the intent,
 * fills the InfoItemView rows from it, and lets the user change values through wheel, date and
 * city pickers, the gallery for the avatar, and a separate album screen. Saving sends every row's
 * displayed text in one request. If a new avatar was picked, the image is uploaded first, and
 * doSave runs from the upload callback with the returned URL. The album screen returns its list
 * under request code 10001, and this screen rebuilds the comma-joined pics_Str from it. A
 * successful save updates the cached user info and closes the screen with RESULT_OK.
 */
package cn.pririlio.app.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.DatePickerDialog;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.city.WheelOne;
import cn.pririlio.app.entity.me.PersonalPageInfo;
import cn.pririlio.app.entity.picture.LocalMediaInfo;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.service.PictureService;
import cn.pririlio.app.utils.GlideEngine;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.GsonHelper;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.WheelCityHelper;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.InfoItemView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息编辑页面
 */
public class PersonalPageEditActivity extends BaseActivity implements View.OnClickListener{

    public static final String PARAMS_PERSONAL_PAGE_INFO = "personal_page_info";

    private OthersService mService;
    private PersonalPageInfo mInfo;
    /**
     * Set when the gallery returns an image and never reset here, so it stays true after a
     * successful upload.
     */
    private boolean isChange = false;
    //true 需要再次提交保存基本信息
    private boolean isAgainCommit = false;
    /**
     * Starts as the current avatar URL from fillData and is replaced by the upload result; it is
     * sent as the avatar on every save.
     */
    private String img_header_url = "";

    private ImageView img_header;

    private InfoItemView info_name;
    private InfoItemView info_sex;
    private InfoItemView info_birthday;
    private InfoItemView info_shengao;
    private InfoItemView info_tizhong;
    private InfoItemView info_city;
    private InfoItemView info_hangye;
    private InfoItemView info_zhiye;
    private InfoItemView info_weixin;
    private InfoItemView info_chaibiao;
    private InfoItemView info_qianming;
    private InfoItemView info_xiangce;

    //性别
    private String[] sexStr = {"男","女"};
    //身高
    private String[] shengaoStr = new String[82];
    //体重
    private String[] tizhongStr = new String[92];

    private File savePath;
    /**
     * Set only by request 188; doUploadHeader reads its path, which is why the upload runs only
     * when isChange is true.
     */
    private LocalMedia media;

    /**
     * Pairs each album URL with a LocalMedia; it is sent to the album screen and replaced
     * wholesale by that screen's result.
     */
    private List<LocalMediaInfo> selectList = new ArrayList<>();
    //用户相册照片url用逗号分隔
    private String pics_Str = "";

    private PictureService mPicService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page_edit);

        mService = new OthersService(this);
        mPicService = new PictureService(this);

        // fillData dereferences mInfo and its picture list without checks, so the caller must pass
        // this extra.
        mInfo = (PersonalPageInfo) fromIntent.getSerializableExtra(PARAMS_PERSONAL_PAGE_INFO);

        initView();
    }

    private void initView(){

        img_header = findViewById(R.id.img_header);

        info_name = findViewById(R.id.info_name);
        info_sex = findViewById(R.id.info_sex);
        info_birthday = findViewById(R.id.info_birthday);
        info_shengao = findViewById(R.id.info_shengao);
        info_tizhong = findViewById(R.id.info_tizhong);
        info_city = findViewById(R.id.info_city);
        info_hangye = findViewById(R.id.info_hangye);
        info_zhiye = findViewById(R.id.info_zhiye);
        info_weixin = findViewById(R.id.info_weixin);
        info_chaibiao = findViewById(R.id.info_chaibiao);
        info_qianming = findViewById(R.id.info_qianming);
        info_xiangce = findViewById(R.id.info_xiangce);

        //图片压缩
        savePath = new File(Environment.getExternalStorageDirectory().toString() + "/QuPririLio/Media/Compressor");
        // Creates the folder and any missing parents when absent; the result of mkdirs is ignored.
        if (!savePath.exists()){
            savePath.mkdirs();
        }

        shengaoStr[0] = "保密";
        tizhongStr[0] = "保密";

        for (int i=1;i<shengaoStr.length;i++){

            shengaoStr[i] = (i + 139) + "cm";

        }

        for (int j=1;j<tizhongStr.length;j++){

            tizhongStr[j] = (j + 29) + "kg";

        }

        setListener();

        fillData();


    }

    private void setListener(){

        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        findViewById(R.id.txt_save).setOnClickListener(this);

        findViewById(R.id.txt_save2).setOnClickListener(this);

        info_sex.setOnClickListener(this);
        info_birthday.setOnClickListener(this);
        info_shengao.setOnClickListener(this);
        info_tizhong.setOnClickListener(this);
        info_city.setOnClickListener(this);

        info_xiangce.setOnClickListener(this);

        img_header.setOnClickListener(this);

    }


    private void fillData(){

        // Builds selectList and the comma-joined URL string from the existing pictures, e.g.
        // ["a","b"] gives "a,b". An empty list leaves pics_Str "" and shows "0张照片".
        for (int i = 0;i < mInfo.getPicture_list().size();i++){

            LocalMedia media = new LocalMedia();
            media.setPath(mInfo.getPicture_list().get(i));

            selectList.add(new LocalMediaInfo(mInfo.getPicture_list().get(i),media));
            if (i == 0){
                pics_Str = selectList.get(i).getPicUrl();
            }else {
                pics_Str = pics_Str + "," + selectList.get(i).getPicUrl();
            }
        }

        info_xiangce.setValue(selectList.size() + "张照片");


        img_header_url = mInfo.getAvatar_url();

        info_name.setValue(mInfo.getNick_name());
        // A gender of 2 shows "女" and any other value shows "男"; doSave maps the text back to "2"
        // or "1".
        info_sex.setValue(mInfo.getGender() == 2 ? "女" : "男");
        info_birthday.setValue(mInfo.getBirthday());
        info_shengao.setValue(mInfo.getHeight());
        info_tizhong.setValue(mInfo.getWeight());
        info_city.setValue(mInfo.getCity_name());
        info_hangye.setValue(mInfo.getIndustry());
        info_zhiye.setValue(mInfo.getProfession());
        info_weixin.setValue(mInfo.getWechat_true());
        // The empty-string concatenation turns the standard value into text for the row.
        info_chaibiao.setValue( "" + mInfo.getStandard());
        info_qianming.setValue(mInfo.getSignature());

        ImageUtil.setImageNormal(this,(ImageView) findViewById(R.id.img_header),img_header_url);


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

            case R.id.info_birthday:

                // The currently shown birthday is passed as the dialog's starting date, and the
                // chosen string is written back to the row.
                new DatePickerDialog(PersonalPageEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String dateString) {
                        info_birthday.setValue(dateString);
                    }
                },info_birthday.getValue().toString());

                break;

            case R.id.info_city:

                getData();

                break;

            case R.id.info_sex:

                WheelHelper.showWheelDialog(PersonalPageEditActivity.this, sexStr, null, null, null, null, "请选择性别", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String content, int wheelIndex1, int wheelIndex2, int wheelIndex3, int wheelIndex4, int wheelIndex5) {

                        info_sex.setValue(content);

                    }
                });

                break;

            case R.id.info_shengao:

                WheelHelper.showWheelDialog(PersonalPageEditActivity.this, shengaoStr, null, null, null, null, "请选择身高", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String content, int wheelIndex1, int wheelIndex2, int wheelIndex3, int wheelIndex4, int wheelIndex5) {

                        info_shengao.setValue(content);

                    }
                });

                break;

            case R.id.info_tizhong:

                WheelHelper.showWheelDialog(PersonalPageEditActivity.this, tizhongStr, null, null, null, null, "请选择体重", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String content, int wheelIndex1, int wheelIndex2, int wheelIndex3, int wheelIndex4, int wheelIndex5) {

                        info_tizhong.setValue(content);

                    }
                });

                break;

            case R.id.info_xiangce:

                Intent intent = new Intent(this,PersonalPageXiangceActivity.class);
                // selectList always holds an ArrayList here, from its initializer or from
                // getParcelableArrayListExtra, so the cast holds. The result comes back under the
                // key "selectList".
                intent.putParcelableArrayListExtra("urlList_list",(ArrayList)selectList);
                startActivityForResult(intent,10001);

                break;

            case R.id.txt_save:
            case R.id.txt_save2:

                // doSave shows its own progress text afterwards, and both the upload and save
                // error paths close it.
                showProgressDialog(PersonalPageEditActivity.this,"正在上传主页信息...");

                //如果不是再次提交且头像发生更改，则需要上传头像
                boolean isNeedUploadHeader = !isAgainCommit && isChange;

                if (isNeedUploadHeader){

                    doUploadHeader();

                }else {

                    doSave();

                }

                break;

        }

    }

    //相册选择
    private void checkPermissions() {

        final PermissionsDialog dialog = new PermissionsDialog(this, getResources().getString(R.string.permissions_camera_1), getResources().getString(R.string.permissions_camera_2),R.style.dialog_center);
        dialog.show();
        RxPermissions rxPermission = new RxPermissions(this);
        // Only write-storage access is requested. The explanation dialog shown above is dismissed
        // on both outcomes, and only a grant opens the gallery.
        rxPermission.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (result) {
                    dialog.dismiss();
                    //允许权限，打开相册
                    chooseMedia();
                } else {
                    dialog.dismiss();
                    //权限拒绝
                    showMessageDialog(getResources().getString(R.string.permissions_failed_file));
                }
            }
        });
    }

    private void chooseMedia() {
        // At most one image can be picked, so the result list read under request code 188 has a
        // single item.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 选择模式
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath("/QuPririLio/Media")// 自定义拍照保存路径
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(188);//结果回调onActivityResult code
    }

    //上传头像
    private void doUploadHeader() {
        // On error the progress dialog closes and no state changes, so the next save tap tries the
        // upload again.
        mPicService.uploadPhoto(media.getPath(),new HttpCallback<UploadPhotoResult>() {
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

    //保存
    private void doSave() {
        showProgressDialog(this,"保存信息中....");

        String str = info_sex.getValue().toString();

        // Any text containing "女" sends "2"; everything else, including an unchanged "男", sends
        // "1".
        String sex = str.contains("女") ? "2" : "1";

        //签名长度不可大于60字符
        if (info_qianming.getValue().toString().length() > 60){
            closeProgressDialog();
            showToast("签名长度不可超过60字符");
            return;
        }

        // Every row is sent as its displayed text, including "保密" for height or weight, along with
        // the current pics_Str.
        mService.editPersonalPageInfo(img_header_url, info_name.getValue().toString(),
                info_birthday.getValue().toString(), sex, info_shengao.getValue().toString(), info_tizhong.getValue().toString(),
                info_city.getValue().toString(), info_hangye.getValue().toString(), info_zhiye.getValue().toString(), info_weixin.getValue().toString(),
                info_chaibiao.getValue().toString(), info_qianming.getValue().toString(),pics_Str,
                new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {

                        closeProgressDialog();

                        // The nickname is always copied into the cached user info. The avatar is
                        // copied only when a new one was picked and the URL is non-empty. The
                        // result is then stored through the login manager.
                        Constant.getUserInfo().setNick_name(info_name.getValue().toString());

                        if (isChange && !ZUtil.isNullOrEmpty(img_header_url)) {//更换成功更新头像信息

                            Constant.getUserInfo().setUser_avatar_url(img_header_url);

                        }

                        mApp.getLoginManager().setUserInfo(Constant.getUserInfo());
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_name),Constant.getUserInfo().getNick_name());

                        showToast("个人主页信息修改成功！");

                        // Returns the incoming intent with RESULT_OK so the caller can refresh.
                        gobackWithResult(RESULT_OK,fromIntent);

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

        // Cancelled picks fall through, so media, isChange and the album list keep their previous
        // values.
        if (resultCode == RESULT_OK){

            switch (requestCode){

                case 188:

                    isChange = true;
                    isAgainCommit = false;

                    // Picking a new avatar clears the retry flag above, so the next save uploads
                    // this image before saving.
                    media = PictureSelector.obtainMultipleResult(data).get(0);
                    //图片设置头像
                    Glide.with(this)
                            .load(media.getPath())
                            .apply(new RequestOptions().transform(new RoundedCorners(ZUtil.dp2px(45f))).placeholder(R.drawable.img_default).centerCrop())
                            .into(img_header);

                    break;

                case 10001://相册

                    // Replaces the list from the album screen's result, then rebuilds pics_Str the
                    // same way fillData does.
                    selectList = data.getParcelableArrayListExtra("selectList");

                    pics_Str = "";

                    for (int j = 0;j<selectList.size();j++){

                        if (j == 0){
                            pics_Str = selectList.get(j).getPicUrl();
                        }else {
                            pics_Str = pics_Str + "," + selectList.get(j).getPicUrl();
                        }

                    }

                    info_xiangce.setValue(selectList.size() + "张照片");

                    break;

            }

        }

    }

    /**
     * Reads an asset file line by line and joins the lines with no separators. On an IOException
     * it returns whatever was read so far, possibly "", and the finally block closes the reader in
     * either case.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }


    private void getData() {

        // Parses the city asset on every tap of the city row; the string picked in the dialog
        // becomes the row's value.
        List<WheelOne> list = GsonHelper.getGson().fromJson(getJson("dialog_city.json",this), new TypeToken<List<WheelOne>>() {
        }.getType());
        WheelCityHelper.showWheelDialog(this, "选择城市", list, new WheelCityHelper.onWheelCityIndexListener() {
            @Override
            public void onOK(String result) {
                info_city.setValue(result);
            }
        });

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
