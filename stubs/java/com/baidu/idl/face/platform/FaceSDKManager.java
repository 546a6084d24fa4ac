// Stand-in for the Baidu face SDK's FaceSDKManager. It holds the FaceConfig; initialize reports
// success on the main looper (there is no local engine to load). It recognises no faces.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            faceConfig = config;
        }
    }

    public void initialize(Context context, String licenseId, String licenseFileName, final IInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::initSuccess);
        }
    }
}
