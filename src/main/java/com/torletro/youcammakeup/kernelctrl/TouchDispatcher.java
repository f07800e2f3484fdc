package com.torletro.youcammakeup.kernelctrl;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the touches on the editor's photo to the panels that follow them (a brush, say): a press,
 * each move and the release, at the photo's point under the finger.
 */
public final class TouchDispatcher {

    public interface OnTouchDownListener {
        void onTouchDown(float x, float y);
    }

    public interface OnTouchMoveListener {
        void onTouchMove(float x, float y);
    }

    public interface OnTouchUpListener {
        void onTouchUp(float x, float y);
    }

    private static final TouchDispatcher INSTANCE = new TouchDispatcher();

    private final List<OnTouchDownListener> downListeners = new CopyOnWriteArrayList<>();
    private final List<OnTouchMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnTouchUpListener> upListeners = new CopyOnWriteArrayList<>();

    private TouchDispatcher() {
    }

    public static TouchDispatcher getInstance() {
        return INSTANCE;
    }

    public void addTouchDownListener(OnTouchDownListener listener) {
        downListeners.add(listener);
    }

    public void addTouchMoveListener(OnTouchMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addTouchUpListener(OnTouchUpListener listener) {
        upListeners.add(listener);
    }

    public void removeTouchDownListener(OnTouchDownListener listener) {
        downListeners.remove(listener);
    }

    public void removeTouchMoveListener(OnTouchMoveListener listener) {
        moveListeners.remove(listener);
    }

    public void removeTouchUpListener(OnTouchUpListener listener) {
        upListeners.remove(listener);
    }

    /** Hands a touch of the photo view (the action of its event, at the photo's point x, y) on. */
    public void dispatch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                for (OnTouchDownListener listener : downListeners) {
                    listener.onTouchDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (OnTouchMoveListener listener : moveListeners) {
                    listener.onTouchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnTouchUpListener listener : upListeners) {
                    listener.onTouchUp(x, y);
                }
                break;
            default:
                break;
        }
    }
}
