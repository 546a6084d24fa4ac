/*
 * Draws a radar of four evenly spaced rings plus, once start() has been called, a sweeping beam
 * whose angle follows elapsed time. start() posts the frame Runnable, which recomputes the angle,
 * invalidates and posts itself again every 16ms while running is true; onDraw rotates the
 * sweep-gradient shader by that angle. Detaching from the window clears running and removes the
 * pending frame, which ends the loop, so start() must be called again afterwards. onSizeChanged
 * rebuilds the shader so its centre follows the view's middle.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar: concentric rings with a beam that sweeps round once every two seconds after start()
 * (until the view is detached).
 */
public class ScanView extends View {

    private static final long TURN_MS = 2000;
    /** About sixty redraws a second, each a timed post so the sweep never queues work for "now". */
    private static final long FRAME_MS = 16;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Shader beamShader;
    private boolean running;
    private long startTime;
    private float angle;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = android.os.SystemClock.uptimeMillis() - startTime;
            // The angle comes from elapsed time rather than a frame count, so late frames don't
            // slow the sweep; 2500ms elapsed gives 500 % 2000 = 500, which is 90 degrees.
            angle = (elapsed % TURN_MS) * 360f / TURN_MS;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x66FFFFFF);
    }

    /** Starts the sweep. Calling it again while running does nothing. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = android.os.SystemClock.uptimeMillis();
        // Drops any frame still queued so only one frame loop is posted.
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Colour stops: transparent for the first three quarters of the turn, then rising to
        // translucent white at the beam's leading edge.
        beamShader = new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.TRANSPARENT, 0x00FFFFFF, 0x88FFFFFF}, new float[]{0f, 0.75f, 1f});
        beamPaint.setShader(beamShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off the stroke width keeps the outer ring inside the view; a view too small for
        // that draws nothing at all.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cx, cy, radius * i / 4f, ringPaint);
        }
        if (running && beamShader != null) {
            matrix.setRotate(angle, cx, cy);
            beamShader.setLocalMatrix(matrix);
            canvas.drawCircle(cx, cy, radius, beamPaint);
        }
    }
}
