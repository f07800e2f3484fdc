/*
 * The bottom eraser of the layer page: it erases on the photo edit view's animation mask, starting
 * in the erase or restore mode of the animated layer.
 */
package xf

import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import layerpanel.AnimationEraserLayerPanel

class MaskEraserPanel : AnimationEraserLayerPanel() {

    private var maskObject: GLPhotoEditView.MaskObject? = null

    fun setMaskObject(mask: GLPhotoEditView.MaskObject?) {
        maskObject = mask
    }

    fun setEraseMode(erasing: Boolean) {
        setEraserType(if (erasing) TYPE_ERASE else TYPE_RESTORE)
    }
}
