/*
 * Entry screen for identity verification. It prepares the face SDK and then the OCR SDK, and only
 * lets the user start once the agreement box is ticked and both SDKs have initialised. onCreate
 * registers with EventBus, wires the views and calls initLicense. initLicense applies settings
 * from the console config and initialises the face SDK with the license; its success callback
 * starts OCR token setup, whose result sets mIsInitSuccess. The start button opens either the ID
 * card camera or a manual input screen depending on the console config, and a REFRESH_FROM_AI_FACE
 * event closes this screen.
 */
package cn.pririlio.app.aiface.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.aiface.manager.ConsoleConfigManager;
import cn.pririlio.app.aiface.model.Config;
import cn.pririlio.app.aiface.model.ConsoleConfig;
import cn.pririlio.app.aiface.utils.FileUtil;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.FaceHomeAgreementActivity;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.luck.picture.lib.rxbus2.Subscribe;

import de.greenrobot.event.EventBus;

public class AiFaceHomeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = AiFaceHomeActivity.class.getSimpleName();

    /**
     * Set true only after the OCR token arrives non-empty, and both failure paths set it false.
     * onClick refuses to start while it is false.
     */
    private boolean mIsInitSuccess;
    private Button mBtnStart;
    /**
     * Filled by setFaceConfig and read again in startIdCardVerify to choose the verification
     * route.
     */
    private ConsoleConfig mConsoleConfig;
    private CheckBox isCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Paired with unregister in onDestroy; this registration is what lets onEvent close the
        // screen.
        EventBus.getDefault().register(this);
        mContext = this;
        initView();
        // Runs after mContext is set, because the config manager, the SDK initialise call and the
        // toasts all use it.
        initLicense();
    }

    /**
     * 初始化人脸识别license
     */
    private void initLicense() {
        boolean success = setFaceConfig();
        // A null console config stops here. The face SDK is not initialised and mIsInitSuccess
        // stays false, so the start button only ever shows the waiting toast.
        if (!success) {
            showToast("初始化失败 = json配置文件解析出错");
        } else {
            // 调用初始化接口
            FaceSDKManager.getInstance().initialize(mContext, Config.licenseID, Config.licenseFileName, new IInitCallback() {
                @Override
                public void initSuccess() {
                    // OCR setup is chained after face SDK success, so a face failure leaves OCR
                    // uninitialised and the flag false.
                    initOCRSDK();
                }

                @Override
                public void initFailure(final int errCode, final String errMsg) {
                    // The failure toast and the flag update are moved to the UI thread, where
                    // onClick reads the flag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                            showToast("初始化失败 = " + errCode + ", " + errMsg);

                            mIsInitSuccess = false;
                        }
                    });
                }
            });
        }
    }

    private void initView() {
        isCheckBox = findViewById(R.id.is_check_box);
        TextView faceAgreement=findViewById(R.id.face_agreement);
        faceAgreement.setOnClickListener(this);
        mBtnStart =  findViewById(R.id.but_start_gather);
        mBtnStart.setOnClickListener(this);
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        // 同意协议或未同意协议 切换识别按钮背景
        isCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the background changes here; the real gate on the checkbox is the check in
                // onClick.
                if (isChecked) {
                    mBtnStart.setBackgroundResource(R.drawable.success_button_recollect_selector);
                } else {
                    mBtnStart.setBackgroundResource(R.mipmap.icon_btn_unclick);
                }
            }
        });
    }

    /**
     * 设置相关配置
     */
    private boolean setFaceConfig() {
        boolean success = true;
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        mConsoleConfig = ConsoleConfigManager.getInstance(mContext).getConfig();
        if (mConsoleConfig == null) {
            success = false;
        } else {
            // The first six settings come from the console config, and the rest are fixed values
            // written on every call.
            config.setBlurnessValue(mConsoleConfig.getBlur());
            config.setBrightnessValue(mConsoleConfig.getIllumination());
            config.setOcclusionValue(mConsoleConfig.getOcclusion());
            config.setLivenessTypeList(mConsoleConfig.getActions());
            config.setLivenessRandom(mConsoleConfig.isFaceVerifyRandom());
            config.setSecType(mConsoleConfig.getSecType());
            config.setMinFaceSize(200);
            config.setNotFaceValue(0.6f);
            config.setHeadPitchValue(8);
            config.setHeadYawValue(8);
            config.setEyeClosedValue(0.7f);
            config.setCacheImageNum(3);
            config.setOpenMask(true);
            config.setMaskValue(0.7f);
            config.setSound(ExampleApplication.isOpenSound);
            config.setScale(1.0f);
            config.setCropHeight(640);
            config.setEnlargeRatio(1.5f);
            config.setOutputImageType(1);
            // The edited config is written back to the SDK so the thresholds take effect.
            FaceSDKManager.getInstance().setFaceConfig(config);
        }
        return success;
    }

    /**
     * 初始化文字识别sdk
     */
    private void initOCRSDK() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(final AccessToken result) {
                // The token is inspected on the UI thread so the flag is written where onClick
                // reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String token = result.getAccessToken();
                        Log.e(TAG, "result = " + result.toString());
                        // An empty token leaves mIsInitSuccess unchanged rather than reporting a
                        // failure.
                        if (!TextUtils.isEmpty(token)) {
                            Log.e(TAG, "初始化成功");
                            mIsInitSuccess = true;
                        }
                    }
                });
            }

            @Override
            public void onError(final OCRError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "初始化失败 = " + error.getMessage());
                        showToast("初始化失败 = " + error.getMessage());
                        mIsInitSuccess = false;
                    }
                });
            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.face_agreement) {
            startActivity(new Intent(mContext, FaceHomeAgreementActivity.class));
        }

        // The agreement check comes first, so an unticked box shows the agreement toast even while
        // initialisation is still pending.
        if (v.getId() == R.id.but_start_gather) {
            boolean checked = isCheckBox.isChecked();
            if (!checked) {
                showToast("请先同意《实名认证用户隐私协议》");
                return;
            }

            if (!mIsInitSuccess) {
                showToast("初始化中，请稍候...");
                return;
            }
            startIdCardVerify();
        }
        if (v.getId() == R.id.ibtn_reback){
            finish();
        }
    }

    /**
     * 开始证件识别
     */
    private void startIdCardVerify() {
        // A value of 1 selects the camera route, passing the save file path, the front-side
        // content type and the OCR license for local recognition. Any other value opens manual ID
        // entry.
        if (mConsoleConfig.getUseOcr() == 1) {
            Intent intent = new Intent(mContext, CameraExpActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("contentType",
                    "IDCardFront");
            intent.putExtra("nativeToken", OCR.getInstance(this).getLicense());
            intent.putExtra("nativeEnable", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, IdCardInputActivity.class);
            startActivity(intent);
        }
    }

    private void showToast(String msg) {
        // Created with empty text and then filled by setText, so msg is shown exactly as given.
        Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Any other event type is ignored.
        if (event.what == EventType.REFRESH_FROM_AI_FACE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
