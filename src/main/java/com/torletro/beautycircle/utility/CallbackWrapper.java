package com.torletro.beautycircle.utility;

import android.app.Activity;

import util.ActivityUtils;

/**
 * Hands a step's outcome on to the callback only while the activity that started the step is
 * alive.
 */
public class CallbackWrapper implements ActivityCallback {

    private final Activity activity;
    private final ActivityCallback callback;

    public CallbackWrapper(Activity activity, ActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private boolean alive() {
        return ActivityUtils.of(activity).isAlive();
    }

    @Override
    public void onSkipped() {
        if (alive()) {
            callback.onSkipped();
        }
    }

    @Override
    public void onConfirmed() {
        if (alive()) {
            callback.onConfirmed();
        }
    }

    @Override
    public void onCancelled() {
        if (alive()) {
            callback.onCancelled();
        }
    }
}
