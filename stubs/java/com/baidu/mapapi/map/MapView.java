// Stand-in for the Baidu map SDK's MapView: a plain view instead of the map renderer. It draws a
// placeholder background and the markers its BaiduMap keeps, placed by a simple equirectangular
// projection around the camera centre; a tap on a marker goes to the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The zoom and scale flags are stored but never drawn, whereas the Baidu MapView shows or
     * hides its built-in zoom buttons and scale bar.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    /**
     * Resume and pause only toggle a flag, whereas the Baidu MapView resumes and pauses its map
     * renderer here.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Destroy only clears the overlays, whereas the Baidu MapView also releases its map engine
     * resources.
     */
    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    /** Pixels per degree at the map's zoom (256 px for the whole world at zoom 0). */
    private double scale() {
        fitPendingBounds();
        return 256.0 * Math.pow(2, map.zoom) / 360.0;
    }

    private void fitPendingBounds() {
        LatLngBounds b = map.pendingBounds;
        if (b == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        double spanLng = Math.max(1e-6, b.northeast.longitude - b.southwest.longitude);
        double spanLat = Math.max(1e-6, b.northeast.latitude - b.southwest.latitude);
        double perDegree = Math.min(getWidth() * 0.8 / spanLng, getHeight() * 0.8 / spanLat);
        double zoom = Math.log(perDegree * 360.0 / 256.0) / Math.log(2);
        map.zoom = (float) Math.max(3, Math.min(18, zoom));
        map.pendingBounds = null;
    }

    private LatLng centre(List<Overlay> overlays) {
        if (map.center != null) {
            return map.center;
        }
        for (Overlay o : overlays) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                return ((Marker) o).getPosition();
            }
        }
        return new LatLng(0, 0);
    }

    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        if (icon == null) {
            return null;
        }
        if (icon.bitmap != null) {
            return icon.bitmap;
        }
        if (icon.resId != 0) {
            try {
                return BitmapFactory.decodeResource(getResources(), icon.resId);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** The markers in drawing order (lowest first) with the rectangle each occupies. */
    private List<Object[]> layoutMarkers() {
        List<Overlay> sorted = new ArrayList<>(map.overlays);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        double scale = scale();
        LatLng c = centre(sorted);
        float density = getResources().getDisplayMetrics().density;
        List<Object[]> placed = new ArrayList<>();
        for (Overlay o : sorted) {
            if (!(o instanceof Marker)) {
                continue;
            }
            Marker m = (Marker) o;
            LatLng p = m.getPosition() == null ? c : m.getPosition();
            float x = (float) (getWidth() / 2.0 + (p.longitude - c.longitude) * scale);
            float y = (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * scale);
            Bitmap bmp = iconOf(m);
            float w = bmp != null ? bmp.getWidth() : 24 * density;
            float h = bmp != null ? bmp.getHeight() : 24 * density;
            placed.add(new Object[]{m, new RectF(x - w / 2, y - h, x + w / 2, y), bmp});
        }
        return placed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0xD6, 0xD2, 0xC8));
        float step = 48 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Object[] item : layoutMarkers()) {
            RectF r = (RectF) item[1];
            Bitmap bmp = (Bitmap) item[2];
            if (bmp != null) {
                canvas.drawBitmap(bmp, r.left, r.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
    }

    /**
     * Only taps are handled, with no dragging or pinch zoom as in the Baidu MapView, so the camera
     * moves only through setMapStatus or animateMapStatus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Object[]> placed = layoutMarkers();
            for (int i = placed.size() - 1; i >= 0; i--) {
                if (((RectF) placed.get(i)[1]).contains(event.getX(), event.getY())) {
                    map.dispatchMarkerClick((Marker) placed.get(i)[0]);
                    return true;
                }
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
