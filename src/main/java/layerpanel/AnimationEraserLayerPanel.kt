/*
 * The eraser of an animated layer's mask: its clear button is enabled while there are strokes to
 * clear; applying keeps the strokes on the mask, so there is nothing left to clear.
 */
package layerpanel

import android.os.Bundle
import android.view.View

open class AnimationEraserLayerPanel : EraserLayerPanel() {

    private var clearEnabled = false

    fun setClearEnabled(enabled: Boolean) {
        clearEnabled = enabled
        view?.isActivated = enabled
    }

    fun applyEraser() {
        setClearEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isActivated = clearEnabled
    }
}
