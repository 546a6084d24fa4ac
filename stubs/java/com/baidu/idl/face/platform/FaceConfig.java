// Stand-in for the Baidu face SDK's FaceConfig: the thresholds and options of face capture.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private float blurnessValue;
    private float brightnessValue;
    private float occlusionValue;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private int secType;
    private int minFaceSize;
    private float notFaceValue;
    private int headPitchValue;
    private int headYawValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private boolean openMask;
    private float maskValue;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private float enlargeRatio;
    private int outputImageType;

    /**
     * Each setter only stores its value and this stub has no getters, so nothing applies these
     * thresholds, whereas the Baidu SDK's capture judges frames by them.
     */
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public void setOcclusionValue(float v) { occlusionValue = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public void setSecType(int v) { secType = v; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public void setEyeClosedValue(float v) { eyeClosedValue = v; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public void setOpenMask(boolean v) { openMask = v; }
    public void setMaskValue(float v) { maskValue = v; }
    public void setSound(boolean v) { sound = v; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setOutputImageType(int v) { outputImageType = v; }
}
