/*
 * Handles UModuleEventManager events for a SmashboxAISharePageDialog. Each event's c, as a string,
 * goes to Model.g with the BCMTriggerParam class. When that yields non-null and the event's a is
 * EventType.SHARE, it posts DialogUtils.l with the dialog's activity and content view to the UI
 * thread, then calls PointHelper.g with SharePhoto and the current time.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs

import android.view.ViewGroup
import com.torletro.beautycircle.model.BCMTriggerParam
import com.torletro.beautycircle.utility.DialogUtils
import com.torletro.beautycircle.utility.PointActionSetting
import com.torletro.beautycircle.utility.PointHelper
import com.torletro.you.UModuleEventManager
import com.perfectcorp.model.Model
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

class ShareEventListener(private val dialog: SmashboxAISharePageDialog) : UModuleEventManager.b_2 {

    override fun a(event: UModuleEventManager.d_2?) {
        // A null event throws NullPointerException here.
        val event = event!!
        val bcMessageParam = Model.g(BCMTriggerParam::class.java, event.c.toString())
        val data = event.a

        if (data !== null && bcMessageParam !== null && data === UModuleEventManager.EventType.SHARE) {
            Globals.runOnUiThread({ showBcDialog(this.dialog, bcMessageParam) })

            PointHelper.g(PointActionSetting.SharePhoto, System.currentTimeMillis(), false)
        }
    }

    private fun showBcDialog(dialog: SmashboxAISharePageDialog, bcMessageParam: BCMTriggerParam) {
        val activity = dialog.activity
        val container: ViewGroup = dialog.getContentView() as ViewGroup
        DialogUtils.l(activity, container, bcMessageParam)
    }
}
