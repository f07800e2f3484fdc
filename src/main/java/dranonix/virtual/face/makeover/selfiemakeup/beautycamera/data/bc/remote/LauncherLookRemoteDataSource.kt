/*
 * Fetches the launcher looks from the content server: the answer's result holds "looks", each with
 * "guid", "type", "isLive", "title" and "thumbnail"; looks without a guid are left out. Any
 * failure (no server, an HTTP error, a status other than OK, a malformed answer) comes back as the
 * result's error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote

import app.network.response.ApiResponse
import com.pf.common.utility.HttpRequest
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import helpers.ApiResult
import java.io.IOException
import launcherlook.LauncherLiveShowItem

class LauncherLookRemoteDataSource {
    fun fetchLauncherLooks(): ApiResult<List<LauncherLiveShowItem>> {
        return try {
            val request = HttpRequest(YMKNetworkAPI.getLauncherLooksUrl())
            YMKNetworkAPI.addCommonParams(request)
            val response = ApiResponse(request.send())
            if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                throw IOException("launcher looks: status ${response.status}")
            }
            val array = response.body.getJSONArray("looks")
            val items = ArrayList<LauncherLiveShowItem>()
            for (i in 0 until array.length()) {
                val look = array.getJSONObject(i)
                val guid = look.optString("guid")
                if (guid.isNotEmpty()) {
                    items.add(
                        LauncherLiveShowItem(
                            guid, look.optString("type", "Look"), look.optBoolean("isLive"),
                            look.optString("title"), look.optString("thumbnail")
                        )
                    )
                }
            }
            ApiResult(items)
        } catch (t: Throwable) {
            ApiResult(null, t)
        }
    }
}
