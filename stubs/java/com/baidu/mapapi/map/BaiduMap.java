// Stand-in for the Baidu map SDK's BaiduMap: the map controller of a MapView. It keeps the overlays it
// is given and the camera (centre and zoom) and has the MapView redraw them; marker taps on the view
// go to the OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private int nextZ;
    boolean buildingsEnabled;
    boolean myLocationEnabled;
    LatLng center;
    float zoom = 12f;
    /** A box still to be fitted once the view has a size. */
    LatLngBounds pendingBounds;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlay.zIndex = nextZ++;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Moves the camera at once; the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            center = update.bounds.getCenter();
            pendingBounds = update.bounds;
        } else if (update.target != null) {
            center = update.target;
            pendingBounds = null;
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(3f, Math.min(21f, update.zoom));
            }
        }
        changed();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        changed();
    }

    void toTop(Overlay overlay) {
        overlay.zIndex = nextZ++;
        changed();
    }

    boolean dispatchMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void changed() {
        view.invalidate();
    }
}
