/*
 * Reports the location permission state to a listener through exactly one callback per call, or
 * through none when the listener is null. Holding either fine or coarse location counts as
 * granted. Otherwise the Context is unwrapped to an Activity to ask whether a rationale should be
 * shown. Without an Activity, the state falls back to onNotApply.
 */
package cn.pririlio.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Tells the caller the state of the location permission: granted (onApplyAndTrue), asked before
 * and refused (onApplyAndFalse: the system would show a rationale) or not asked yet
 * (onNotApply).
 */
public class LocationPermissionUtil {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static void getPermissionState(Context context, onPermissionStateListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            // A null context is reported as not asked yet.
            listener.onNotApply();
            return;
        }
        for (String permission : PERMISSIONS) {
            // Either permission alone is enough to report granted.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                listener.onApplyAndTrue();
                return;
            }
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            for (String permission : PERMISSIONS) {
                // This is true only after a refusal without "don't ask again". A permanently
                // refused permission gives false here and ends in onNotApply.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    listener.onApplyAndFalse();
                    return;
                }
            }
        }
        listener.onNotApply();
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (c instanceof ContextWrapper) {
                Context base = ((ContextWrapper) c).getBaseContext();
                // A wrapper whose base is itself would loop forever. A null base ends the while
                // loop and returns null.
                if (base == c) {
                    return null;
                }
                c = base;
            } else {
                return null;
            }
        }
        return null;
    }

    public interface onPermissionStateListener {
        void onApplyAndFalse();

        void onApplyAndTrue();

        void onNotApply();
    }
}
