// Stand-in for the Baidu location SDK's LocationClient, acting as the device's position source.
// The position comes from the system property "location" = "lat,lng,city[,place]"; the fix names
// the city and carries one POI (the place, or the city when no place is given). Without the
// property the device has no fix: start() delivers nothing, as a device that never gets a fix
// (calling start() again looks again). Fixes are delivered on the main looper, once after start()
// and then every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix(option.needPoiList || option.needAddress);
            if (fix == null) {
                return;
            }
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                if (!started) {
                    break;
                }
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts (or, when started, asks again for) the fix. */
    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** The device's current fix, or null when it has none. */
    static BDLocation currentFix(boolean withPlaces) {
        String value = System.getProperty("location");
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",", 4);
        if (parts.length < 2) {
            return null;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        String city = parts.length > 2 ? parts[2].trim() : "";
        String place = parts.length > 3 ? parts[3].trim() : city;
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setCity(city);
        fix.setPoiList(withPlaces ? Collections.singletonList(new Poi("0", place, 1.0)) : null);
        return fix;
    }
}
