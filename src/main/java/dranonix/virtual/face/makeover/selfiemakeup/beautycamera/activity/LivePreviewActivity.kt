/*
 * A camera activity that sets a live-preview key on j_2 before the base onCreate and calls j_2.c()
 * after the base onDestroy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.os.Bundle
import com.pf.makeupcam.camera.j_2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

class LivePreviewActivity : CameraActivity() {

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 1205, resultCode and data are ignored, and subscription state is read from
        // IAPInfo instead.
        if (requestCode == 1205) {
            handleIapResult(true, IAPInfo.getInstance().isSubscribed())
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        j_2.w0("LIVE_PREVIEW_LIVE_SETTING_CONTROL_KEY")
        super.onCreate(bundle)
    }

    public override fun onDestroy() {
        super.onDestroy()
        j_2.c()
    }

    companion object
}
