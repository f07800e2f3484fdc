/*
 * A feature's panel on the layer page (an eraser, a slider feature): the page shows it over the
 * layer panel while the feature works on a layer, and asks it whether the layer was changed.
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

    fun isModified(): Boolean = modified
}
