/*
 * The memory-dump run for testers: while it is on, the screens skip their prompts so that a run
 * goes through without anyone tapping. Off unless the tester setting turns it on.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug

import android.content.Context

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

object MemoryDumper {
    private const val PREFERENCE_NAME = "MemoryDumper"
    private const val ENABLED = "ENABLED"

    fun isEnabled(): Boolean =
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(ENABLED, false)
}
