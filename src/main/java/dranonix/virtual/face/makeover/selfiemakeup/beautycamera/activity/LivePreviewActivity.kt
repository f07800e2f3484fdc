/*
 * A camera activity that sets a live-preview key on LiveSettingCtrl before the base onCreate and
 * calls LiveSettingCtrl.clearControlKey() after the base onDestroy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.os.Bundle
import com.pf.makeupcam.camera.LiveSettingCtrl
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
        LiveSettingCtrl.setControlKey("LIVE_PREVIEW_LIVE_SETTING_CONTROL_KEY")
        super.onCreate(bundle)
    }

    public override fun onDestroy() {
        super.onDestroy()
        LiveSettingCtrl.clearControlKey()
    }

    companion object
}
