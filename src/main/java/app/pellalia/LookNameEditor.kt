/*
 * Renames a look: the name the user enters becomes the stored look's name.
 */
package app.pellalia

import com.pf.ymk.model.YMKPrimitiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import errors.ErrorHandler

object LookNameEditor {

    /** Told the name entered for the look; the base stores it as the look's name (a blank one is ignored). */
    open class InputNameCallback(private val look: YMKPrimitiveData.PrimitiveLookData) {
        open fun onNameInput(inputName: String) {
            if (inputName.isNotBlank()) {
                PanelDataCenter.renameLook(look.guid, inputName.trim()).subscribe(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT)
            }
        }
    }
}
