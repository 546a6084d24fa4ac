// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2): asks the system for runtime
// permissions. request(...) emits, when subscribed, true if every permission is granted; otherwise
// it asks the system with ActivityCompat.requestPermissions and emits whether all are granted after
// the request.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            if (allGranted(permissions)) {
                return true;
            }
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            return allGranted(permissions);
        });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (!isGranted(p)) {
                return false;
            }
        }
        return true;
    }
}
