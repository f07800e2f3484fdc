/*
 * Wraps Google Play Services checks, advertising ID lookup and analytics setup behind static
 * calls. checkPlayServices and isPlayServicesAvailable both test availability against the
 * application context. Only checkPlayServices may show a repair dialog, and it shares a one-shot
 * flag across all calls.
 */
package googleapi

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pf.common.utility.Log

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

import kl.AppInitializer

object GoogleApiUtils {

    /**
     * Cleared after the first user-resolvable error of any kind, so the repair dialog appears at
     * most once per process.
     */
    private var s_isShowPlayServiceRepairDialog = true

    /**
     * @param activity The activity for showing the repair dialog if required.
     * @return boolean. - whether Google Play Service is available.
     */
    @JvmStatic
    fun checkPlayServices(activity: Activity): Boolean {
        var result = false
        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(Globals.getAppContext())

        if (code == ConnectionResult.SUCCESS) {
            result = true
        } else if (api.isUserResolvableError(code)) {
            if (s_isShowPlayServiceRepairDialog && code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                // 9000 is the request code of the repair dialog
                val dialog = api.getErrorDialog(activity, code, 9000)
                // getErrorDialog can return null, in which case show is skipped.
                dialog?.show()
            }
            s_isShowPlayServiceRepairDialog = false
        } else {
            Log.print("GoogleApiUtils", "This device is not supported.")
        }

        return result
    }

    @JvmStatic
    fun isPlayServicesAvailable(): Boolean {
        val api = GoogleApiAvailability.getInstance()
        return api.isGooglePlayServicesAvailable(Globals.getAppContext()) == ConnectionResult.SUCCESS
    }

    @JvmStatic
    fun getAdvertisingId(): String? {
        // getAdvertisingIdInfo blocks, and it throws on the main thread or when the service is
        // unavailable; every such failure yields null.
        return try {
            val adClient = AdvertisingIdClient.getAdvertisingIdInfo(Globals.getAppContext())

            adClient?.id
        } catch (ignored: Throwable) {
            null
        }
    }

    @JvmStatic
    fun initAnalytics(context: Context) {
        AppInitializer.initialize(context)
    }
}
