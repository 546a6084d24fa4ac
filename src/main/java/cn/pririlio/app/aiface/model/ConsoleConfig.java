/*
 * Plain holder filled by ConsoleConfigManager.parse through its setters and read back through its
 * getters. It does no checks on the values it stores.
 */
package cn.pririlio.app.aiface.model;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Face capture settings read from the console config file: quality thresholds, the liveness
 * actions, and whether the ID card is read by the OCR camera (useOcr == 1) or typed in.
 */
public class ConsoleConfig {

    private float blur;
    private float illumination;
    private float occlusion;
    /**
     * Starts as an empty list, so getActions is non-null unless setActions is given null. The
     * getter returns the stored list itself, so a caller's changes to it show in the config.
     */
    private List<LivenessTypeEnum> actions = new ArrayList<>();
    private boolean faceVerifyRandom;
    private int secType;
    /**
     * 0 when the key is absent from the file, which selects typed entry; only 1 selects the OCR
     * camera.
     */
    private int useOcr;

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public void setIllumination(float illumination) {
        this.illumination = illumination;
    }

    public float getOcclusion() {
        return occlusion;
    }

    public void setOcclusion(float occlusion) {
        this.occlusion = occlusion;
    }

    public List<LivenessTypeEnum> getActions() {
        return actions;
    }

    public void setActions(List<LivenessTypeEnum> actions) {
        this.actions = actions;
    }

    public boolean isFaceVerifyRandom() {
        return faceVerifyRandom;
    }

    public void setFaceVerifyRandom(boolean faceVerifyRandom) {
        this.faceVerifyRandom = faceVerifyRandom;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public int getUseOcr() {
        return useOcr;
    }

    public void setUseOcr(int useOcr) {
        this.useOcr = useOcr;
    }
}
