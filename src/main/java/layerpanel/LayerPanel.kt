/*
 * A feature's panel on the layer page (an eraser, a slider feature): the page shows it over the
 * layer panel while the feature works on a layer, asks it whether the layer was changed, and holds
 * the apply back while an edit of it is still under way.
 */
package layerpanel

import androidx.fragment.app.Fragment

abstract class LayerPanel : Fragment() {

    private var modified = false

    protected fun markModified() {
        modified = true
    }

    /** Whether the feature changed the layer since the panel opened. */
    fun hasChanges(): Boolean = modified

    /** Whether an edit is still being made (the layer panel takes no apply until it ends). */
    open fun isModified(): Boolean = false
}
