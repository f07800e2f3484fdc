package com.torletro.youperfect.widgetpool.panel.addphotopanel;

import android.view.View;

import utils.Timeouts;

/**
 * One click guard for the add-photo panels' buttons: a tap that follows another too soon is
 * dropped, so a double tap cannot run an action twice.
 */
public final class ClickThrottle {

    private static final Timeouts THROTTLE = new Timeouts();

    private ClickThrottle() {
    }

    public static View.OnClickListener wrap(View.OnClickListener listener) {
        return THROTTLE.wrap(listener);
    }
}
