package ui;

import app.core.CloseableHolder;

/** A shown busy indicator that its holder closes once, when the work that showed it ends. */
public interface BusyIndicator extends CloseableHolder {
}
