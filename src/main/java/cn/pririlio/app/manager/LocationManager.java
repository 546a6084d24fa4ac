/*
 * Wraps one location client. start builds and registers it on the first call and then starts it.
 * The listener stores each non-null result in Constant.Location and stops the client, so a later
 * start reuses the same client for a new fix.
 */
package cn.pririlio.app.manager;

import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.utils.Constant;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Background location at app start: asks the location client for one fix and keeps it in
 * Constant.Location for the screens that need the position.
 */
public class LocationManager {
    private final MyApplication mApp;
    private LocationClient mClient;

    private final BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result leaves the previous Constant.Location in place, and the client keeps
            // running.
            if (location == null) {
                return;
            }
            Constant.Location = location;
            if (mClient != null) {
                mClient.stop();
            }
        }
    };

    public LocationManager(MyApplication app) {
        this.mApp = app;
    }

    public void start() {
        // Setup happens once, so repeated calls do not register the listener a second time.
        if (mClient == null) {
            mClient = new LocationClient(mApp);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Results come in GCJ-02 coordinates, and any map code that uses Constant.Location
            // must use the same system.
            option.setCoorType("gcj02");
            // A span of 0 asks for a single fix instead of periodic updates.
            option.setScanSpan(0);
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationPoiList(true);
            mClient.setLocOption(option);
            mClient.registerLocationListener(mListener);
        }
        mClient.start();
    }
}
