/*
 * The action panel of a look's information: its share options.
 */
package app.pellalia

object LookActionPanel {

    /** Told the taps on the share options: the app's own (primary) or another app (secondary). */
    interface ToolbarCallbacks {
        fun onLookPrimaryClick()

        fun onLookSecondaryClick()
    }
}
