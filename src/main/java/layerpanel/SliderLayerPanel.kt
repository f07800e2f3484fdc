/*
 * A feature's panel driven by the page's slider (an adjustment or an effect's strength): each drag
 * (onSliderStart to onSliderStop) is one edit of the layer, under way until the drag ends. Where
 * the page hands the slider's values (adjust), a drag that ends on the value it started from
 * changes nothing; where it hands none (effects: the page renders the effect over the drag
 * itself), the drag changes the layer.
 */
package layerpanel

open class SliderLayerPanel : LayerPanel() {

    var progress = 0
        private set
    private var startProgress = 0
    private var valueHanded = false
    private var dragging = false

    fun onSliderStart() {
        startProgress = progress
        valueHanded = false
        dragging = true
    }

    fun onSliderChanged(progress: Int, fromUser: Boolean) {
        this.progress = progress
        valueHanded = true
    }

    fun onSliderStop() {
        dragging = false
        if (!valueHanded || progress != startProgress) {
            markModified()
        }
    }

    override fun isModified(): Boolean = dragging
}
