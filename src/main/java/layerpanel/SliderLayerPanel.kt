/*
 * A feature's panel driven by the page's slider (an adjustment or an effect's strength): a drag
 * that ends on another value than it started from changes the layer.
 */
package layerpanel

open class SliderLayerPanel : LayerPanel() {

    var progress = 0
        private set
    private var startProgress = 0

    fun onSliderStart() {
        startProgress = progress
    }

    fun onSliderChanged(progress: Int, fromUser: Boolean) {
        this.progress = progress
    }

    fun onSliderStop() {
        if (progress != startProgress) {
            markModified()
        }
    }
}
