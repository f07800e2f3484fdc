/*
 * The consultation's biometric-privacy data kept on the device: the code of the US state that the
 * user chose, which is the region of the privacy pages.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel

import android.content.Context
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

object ConsultationBipaDataModel {
    private const val PREFERENCE_NAME = "ConsultationBipaDataModel"
    private const val STATE_CODE = "STATE_CODE"

    private fun prefs() = Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /** Called off the main thread, so it writes at once. */
    fun saveStateCode(stateCode: String) {
        prefs().edit().putString(STATE_CODE, stateCode).commit()
    }

    /** The saved state code; "" while none is chosen. */
    fun getBipaRegion(): String = prefs().getString(STATE_CODE, "") ?: ""
}
