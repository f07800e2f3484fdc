/*
 * Reacts to session lifecycle events. A session start logs a session source event; a session end
 * logs the END tag and leaves exclusive mode if it is still active.
 */
package app.core;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;

import analytics.events.SessionSourceEvent;

import app.tags.SessionLogTags;

import session.SessionManager;

import app.logging.EventLogger;

import app.errors.ErrorHandler;

public class SessionMonitorCallback implements SessionManager.SessionListener {
    @Override
    public void onSessionStart(String APIId, String sessionId) {
        new SessionSourceEvent().logEvent();
    }

    @Override
    public void onSessionEnd(String APIId, String result) {
        EventLogger.forTag("YMKSessionMonitor")
                .log(SessionLogTags.END, ErrorHandler.DEFAULT);

        // Guarded so that leave() is called only while exclusive mode is active.
        if (ExclusiveModeUnit.isEnabled()) {
            ExclusiveModeUnit.leave();
        }
    }
}
