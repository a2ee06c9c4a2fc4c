/*
 * Turns Android touch events into scaled coordinates and hands them to native code on the GL
 * thread, alongside key events from addKeyEvent. The constructor records the view in a static
 * field. Touch and key forwarding both read that field, so nothing is forwarded until a view has
 * been constructed. Each event's values are copied into final locals and sent through queueEvent,
 * so the native calls run on the render thread in arrival order.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {

    /**
     * Holds the most recently constructed view; while it is null, touch and key events are
     * dropped.
     */
    private static GameSurfaceView instance;

    /**
     * The ordinal of each constant is the action byte sent to nativeTouch, so reordering these
     * constants changes the codes native code receives.
     */
    private enum MsgType {
        MT_ACTION_DOWN,
        MT_ACTION_UP,
        MT_ACTION_MOVE,
        MT_ACTION_CANCEL,
        MT_ACTION_SCROLL,
    }

    private byte toByte(MsgType type) {
        return (byte) type.ordinal();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        try {
            if (instance != null) {
                // The masked action drops the pointer index, so ACTION_POINTER_DOWN for a second
                // finger still lands in the down case.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        final int touchId = event.getPointerId(event.getActionIndex());
                        final byte touchType = toByte(MsgType.MT_ACTION_DOWN);
                        // Coordinates are scaled to match the fixed surface size; with ViewScale
                        // 0.5, a touch at x 800 becomes 400.
                        final float x = event.getX(event.getActionIndex()) * EngineActivity.ViewScale;
                        final float y = event.getY(event.getActionIndex()) * EngineActivity.ViewScale;
                        // The values are read now rather than inside run(), because the framework
                        // may recycle the MotionEvent after this method returns.
                        instance.queueEvent(new Runnable() {
                            public void run() {
                                nativeTouch(touchId, touchType, x, y, (byte) 0);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move event carries every active pointer and has no meaningful action
                        // index, so one move is queued per pointer.
                        for (int idx = 0; idx < event.getPointerCount(); idx++) {
                            final int moveTouchId = event.getPointerId(idx);
                            final byte moveTouchType = toByte(MsgType.MT_ACTION_MOVE);
                            final float moveX = event.getX(idx) * EngineActivity.ViewScale;
                            final float moveY = event.getY(idx) * EngineActivity.ViewScale;
                            instance.queueEvent(new Runnable() {
                                public void run() {
                                    nativeTouch(moveTouchId, moveTouchType, moveX, moveY, (byte) 0);
                                }
                            });
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        final int upTouchId = event.getPointerId(event.getActionIndex());
                        final byte upTouchType = toByte(MsgType.MT_ACTION_UP);
                        final float upX = event.getX(event.getActionIndex()) * EngineActivity.ViewScale;
                        final float upY = event.getY(event.getActionIndex()) * EngineActivity.ViewScale;
                        instance.queueEvent(new Runnable() {
                            public void run() {
                                nativeTouch(upTouchId, upTouchType, upX, upY, (byte) 0);
                            }
                        });
                        break;
                    // Any other action is reported as a cancel.
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        final int cancelTouchId = event.getPointerId(event.getActionIndex());
                        final byte cancelTouchType = toByte(MsgType.MT_ACTION_CANCEL);
                        final float cancelX = event.getX(event.getActionIndex()) * EngineActivity.ViewScale;
                        final float cancelY = event.getY(event.getActionIndex()) * EngineActivity.ViewScale;
                        instance.queueEvent(new Runnable() {
                            public void run() {
                                nativeTouch(cancelTouchId, cancelTouchType, cancelX, cancelY, (byte) 0);
                            }
                        });
                        break;
                }
            }
        } catch (Exception e) {
            if (e.toString() != null) {
                Log.w("TOUCH", e.toString());
            }
        }
        // Returning true even after an exception keeps this view receiving the rest of the
        // gesture.
        return true;
    }

    private static native void nativeTouch(int pointerId, byte action, float x, float y, byte type);

    private static native void nativeKey(boolean up, int keyCode);

    public GameSurfaceView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int flag = EngineActivity.GetFullscreenFlags();
            Log.i("JAVA", "set system flag GameSurfaceView::GameSurfaceView():" + flag);
            setSystemUiVisibility(flag);
        }
        // Renders at the scaled size, which the system stretches to the view; 1920x1080 at scale
        // 0.5 gives a 960x540 buffer.
        getHolder().setFixedSize((int) (EngineActivity.ScreenWidth * EngineActivity.ViewScale), (int) (EngineActivity.ScreenHeight * EngineActivity.ViewScale));
        setKeepScreenOn(true);
        // GLSurfaceView rejects these EGL settings once a renderer is set, so they must stay
        // before any setRenderer call.
        setEGLContextClientVersion(2);
        // Requests 8-bit RGBA with a 24-bit depth buffer and an 8-bit stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        if (EngineActivity.CanPreserveContext) {
            setPreserveEGLContextOnPause(true);
        }
        instance = this;
    }

    /**
     * Callable from any thread; the native call is queued to run on the GL thread.
     */
    public static void addKeyEvent(final int keyCode, final boolean up) {
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                public void run() {
                    nativeKey(up, keyCode);
                }
            });
        }
    }
}
