/*
 * The consultation's biometric-privacy data kept on the device: the code of the US state that the
 * user chose, which is the region of the privacy pages.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel

import android.content.Context
import android.util.Pair
import app.network.response.ApiResponse
import com.pf.common.utility.HttpRequest
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import java.io.IOException
import xt.a_2
import io.reactivex.Single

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

    // The privacy notice's pages.

    private const val WEB_URL = "WEB_URL"
    private const val PRIVACY_PAGE_PATH = "PRIVACY_PAGE_PATH"
    private const val ACTIVE = "ACTIVE"

    /** The region that the notice is asked for: the saved state code. */
    fun getBipaId(): String = getBipaRegion()

    /**
     * Asks the content server for the notice's pages of the country, region and brand, and keeps
     * their addresses: the notice page ("webUrl") and the privacy page ("privacyPagePath"). A
     * failed request or a non-OK status ends in an error and keeps the earlier pages.
     */
    @JvmStatic
    fun loadBipaPages(countryCode: String?, region: String?, brandId: String?): a_2 = a_2.D {
        val request = HttpRequest(YMKNetworkAPI.getBipaPagesUrl())
        YMKNetworkAPI.addBaseParams(request)
        request.addParam("country", countryCode ?: "")
        request.addParam("state", region ?: "")
        request.addParam("brandId", brandId ?: "")
        val response = ApiResponse(request.send())
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw IOException("bipa pages: status " + response.status)
        }
        prefs().edit()
            .putString(WEB_URL, response.body.optString("webUrl", ""))
            .putString(PRIVACY_PAGE_PATH, response.body.optString("privacyPagePath", ""))
            .commit()
    }

    /** The same call as loadBipaPages. */
    @JvmStatic
    fun loadBipaPagePaths(countryCode: String?, region: String?, brandId: String?): a_2 =
        loadBipaPages(countryCode, region, brandId)

    /**
     * The notice's page addresses, the notice page first and the privacy page second. Once the
     * notice has been agreed to in this session both are "", so that it is not shown again.
     */
    @JvmStatic
    fun getBipaPageSource(): Single<Pair<String, String>> = Single.fromCallable {
        if (prefs().getBoolean(ACTIVE, false)) {
            Pair("", "")
        } else {
            Pair(prefs().getString(WEB_URL, "") ?: "", prefs().getString(PRIVACY_PAGE_PATH, "") ?: "")
        }
    }

    /** The same source as getBipaPageSource. */
    @JvmStatic
    fun bipaTransformer(): Single<Pair<String, String>> = getBipaPageSource()

    /** Whether the notice has been agreed to in this session; the screen clears it when it closes. */
    @JvmStatic
    fun setActive(active: Boolean) {
        prefs().edit().putBoolean(ACTIVE, active).apply()
    }

    /** The same flag as setActive. */
    @JvmStatic
    fun setBipaChecked(checked: Boolean) {
        setActive(checked)
    }
}
