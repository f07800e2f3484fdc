package uiutil;

import app.core.CloseableHolder;

/** A shown busy indicator that its holder closes once, when the work that showed it ends. */
public interface BusyIndicatorHandle extends CloseableHolder {
}
