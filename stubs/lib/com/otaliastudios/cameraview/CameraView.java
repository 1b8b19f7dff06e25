// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
// There is no camera here: the view shows plain black, and a picture is a snapshot of the view.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {

    private static final int JPEG_QUALITY = 90;
    /** Picture size used when the view has not been laid out yet. */
    private static final int FALLBACK_SIZE = 640;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GestureDetector gestureDetector;
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context) {
        super(context);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return runGesture(Gesture.TAP);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                runGesture(Gesture.LONG_TAP);
            }
        });
    }

    private boolean runGesture(Gesture gesture) {
        if (gestures.get(gesture) == GestureAction.CAPTURE) {
            capturePicture();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestures.isEmpty()) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        super.onDraw(canvas);
    }

    /** Opens the camera; pictures can be taken from now until {@link #stop()}. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Releases the camera for good and drops the listeners. */
    public void destroy() {
        stop();
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    /** Switches between the back and the front camera. */
    public void toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Takes a picture of what the view shows and delivers it as JPEG to every listener's
     * onPictureTaken on the main thread. Does nothing while the camera is not started.
     */
    public void capturePicture() {
        if (!started) {
            return;
        }
        Bitmap bitmap;
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
        } else {
            bitmap = Bitmap.createBitmap(FALLBACK_SIZE, FALLBACK_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
    }
}
