// Stand-in for the Baidu location SDK's LocationClientOption: the request settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needPoiList;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean enableSimulateGps;
    boolean needNewVersionRgc;
    boolean needAddress;
    boolean needDeviceDirect;

    /**
     * The mode, coordinate type and flags other than POI list and address are only stored here,
     * whereas the Baidu SDK applies them, for example converting fixes into the requested
     * coordinate type.
     */
    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needPoiList = need;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        this.enableSimulateGps = enable;
    }

    public void setNeedNewVersionRgc(boolean need) {
        this.needNewVersionRgc = need;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }
}
