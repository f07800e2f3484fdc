/*
 * The eraser's panel on the layer page: a row of brush sizes (the slider levels) and the choice of
 * erasing or bringing back what was erased. The page's slider listener hears each size picked; the
 * page reads the size and the type when it sets the brush up.
 */
package layerpanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torletro.youperfect.pfphotoedit.TextureRectangle
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import xf.SliderLevels

open class EraserLayerPanel : LayerPanel() {

    private var textureRectangle: TextureRectangle? = null
    private var sliderListener: SliderLevels.SliderListener? = null
    private var anchorView: View? = null
    private var eraserSize: Short = defaultSize()
    private var eraserType = TYPE_ERASE

    fun setTextureRectangle(rectangle: TextureRectangle?) {
        textureRectangle = rectangle
    }

    fun setSliderListener(listener: SliderLevels.SliderListener?) {
        sliderListener = listener
    }

    /** The view that the panel's tips point at. */
    fun setAnchorView(view: View?) {
        anchorView = view
    }

    fun getEraserSize(): Short = eraserSize

    /** TYPE_ERASE or TYPE_RESTORE. */
    fun getEraserType(): Int = eraserType

    protected fun setEraserType(type: Int) {
        eraserType = type
        view?.let { bindType(it) }
    }

    /** Back to the middle size, erasing. */
    fun resetBrush() {
        eraserSize = defaultSize()
        setEraserType(TYPE_ERASE)
        sliderListener?.onLevelChanged(eraserSize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        val sizes = LinearLayout(context)
        for (level in SliderLevels.getHardnessLevels()) {
            sizes.addView(button(context, level.toString()) {
                eraserSize = level
                markModified()
                sliderListener?.onLevelChanged(level)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        panel.addView(sizes)
        val types = LinearLayout(context)
        types.addView(button(context, getString(R.string.eraser_erase)) { setEraserType(TYPE_ERASE) }.apply { id = R.id.eraserEraseBtn },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        types.addView(button(context, getString(R.string.eraser_restore)) { setEraserType(TYPE_RESTORE) }.apply { id = R.id.eraserRestoreBtn },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        panel.addView(types)
        bindType(panel)
        return panel
    }

    private fun bindType(root: View) {
        root.findViewById<View>(R.id.eraserEraseBtn)?.isSelected = eraserType == TYPE_ERASE
        root.findViewById<View>(R.id.eraserRestoreBtn)?.isSelected = eraserType == TYPE_RESTORE
    }

    private fun button(context: android.content.Context, text: String, onClick: () -> Unit): TextView {
        val button = TextView(context)
        button.text = text
        button.gravity = android.view.Gravity.CENTER
        button.setBackgroundResource(R.drawable.layer_panel_button)
        button.setTextColor(android.graphics.Color.WHITE) // readable on the button's grey, as LayerPanelButton's text
        button.setOnClickListener { onClick() }
        return button
    }

    companion object {
        const val TYPE_ERASE = 0
        const val TYPE_RESTORE = 1

        private fun defaultSize(): Short = SliderLevels.getHardnessLevels()[2]
    }
}
