/*
 * A feature's panel driven by the page's slider (an adjustment or an effect's strength): each drag
 * (onSliderStart to onSliderStop) is one edit of the layer. Where the page hands the slider's
 * values (adjust), a drag that ends on the value it started from changes nothing; where it hands
 * none (effects: the page renders the effect over the drag itself), the drag changes the layer.
 */
package layerpanel

open class SliderLayerPanel : LayerPanel() {

    var progress = 0
        private set
    private var startProgress = 0
    private var valueHanded = false

    fun onSliderStart() {
        startProgress = progress
        valueHanded = false
    }

    fun onSliderChanged(progress: Int, fromUser: Boolean) {
        this.progress = progress
        valueHanded = true
    }

    fun onSliderStop() {
        if (!valueHanded || progress != startProgress) {
            markModified()
        }
    }
}
