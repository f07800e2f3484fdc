/*
 * Whether the launcher (home screen B) is live for the user: started while its page shows, paused
 * while the fragment pauses, held while a finger is on it and live again when the touch ends
 * (restart). What plays on the launcher (its live show) plays only while it is live.
 */
package launcher

import androidx.lifecycle.ViewModel

class LauncherStateHolder : ViewModel() {
    private var started = false
    private var paused = false

    fun start() {
        started = true
        paused = false
    }

    fun stop() {
        started = false
    }

    fun pauseUpdates() {
        paused = true
    }

    /** The user let go (or scrolled to rest): the launcher is live again if it was started. */
    fun restart() {
        paused = false
    }

    fun isActive(): Boolean = started && !paused
}
