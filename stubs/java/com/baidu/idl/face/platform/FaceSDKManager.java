// Stand-in for the Baidu face SDK's FaceSDKManager. It holds the FaceConfig. There is no licence
// for this device and no local engine, so initialize refuses (initFailure, on the main looper), as
// the SDK does for a licence it cannot verify. It recognises no faces.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    /** The error code initialize reports for a licence it cannot verify. */
    public static final int LICENSE_ERROR = -1;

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
            new Handler(Looper.getMainLooper()).post(() -> callback.initFailure(LICENSE_ERROR, "license check failed"));
        }
    }
}
