/*
 * The launcher's community content from the content server: the how-to steps (the how-to setting,
 * each step a card), the editor's picks (NetworkPost.listEditorPicks, each post a card) and the ad
 * units configured for the app (the getAds call). A failure comes back as the result's error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote

import app.network.response.ApiResponse
import com.pf.common.utility.HttpRequest
import com.torletro.beautycircle.model.network.NetworkPost
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import helpers.ApiResult
import model.EditorChoiceItem
import model.LauncherSeeAllItem
import org.json.JSONObject

class HowToRemoteDataSource {
    fun fetchHowTo(): ApiResult<List<LauncherSeeAllItem>> = try {
        val request = HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getHowToSetting")
        YMKNetworkAPI.addCommonParams(request)
        val steps = JSONObject(request.send()).getJSONArray("steps")
        ApiResult((0 until steps.length()).map {
            val step = steps.getJSONObject(it)
            LauncherSeeAllItem(step.optString("title"), step.optString("image"), step.optString("link"))
        })
    } catch (t: Throwable) {
        ApiResult(null, t)
    }
}

class EditorChoiceRemoteDataSource {
    fun fetchEditorChoice(): ApiResult<List<EditorChoiceItem>> = try {
        ApiResult(NetworkPost.listEditorPicks().get().map { EditorChoiceItem(it.title, it.coverUrl, it.actionUrl) })
    } catch (t: Throwable) {
        ApiResult(null, t)
    }
}

class ADUnitRemoteDataSource {
    fun fetchAdUnits(): ApiResult<List<String>> = try {
        val request = HttpRequest(YMKNetworkAPI.getAdsUrl())
        YMKNetworkAPI.addCommonParams(request)
        val results = JSONObject(request.send()).getJSONObject("ads").getJSONArray("result")
        ApiResult((0 until results.length()).mapNotNull {
            results.getJSONObject(it).optJSONObject("adUnit")?.optString("adUnitID")
        })
    } catch (t: Throwable) {
        ApiResult(null, t)
    }
}
