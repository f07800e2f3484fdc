/*
 * Fetches the aging landing content from the content server: the answer's result holds "id",
 * "labels" ({"text", "color"} each), "landingVideoUrl" and "timeTravelVideoUrl". Both videos are
 * downloaded into the app's aging folder, and the item names the local files. Any failure (no
 * server, an HTTP error, a status other than OK, a missing field, a failed download) comes back as
 * the result's error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel

import app.network.response.ApiResponse
import com.pf.common.utility.HttpRequest
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dorremex.DorreMexItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse
import helpers.ApiResult
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object DorreMexRemoteDataSource {
    const val FOLDER = "aging"

    fun fetchDorreMex(): ApiResult<DorreMexItem> {
        return try {
            val request = HttpRequest(YMKNetworkAPI.getDorreMexUrl())
            YMKNetworkAPI.addBaseParams(request)
            val response = ApiResponse(request.send())
            if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                throw IOException("aging setting: status ${response.status}")
            }
            val result = response.body
            val id = result.getLong("id")
            val labels = ArrayList<DorreMexResponse.CustomLabel>()
            val labelArray = result.optJSONArray("labels")
            if (labelArray != null) {
                for (i in 0 until labelArray.length()) {
                    val label = labelArray.getJSONObject(i)
                    labels.add(DorreMexDto.labelOf(label))
                }
            }
            val folder = File(Globals.getContext().filesDir, FOLDER).apply { mkdirs() }
            val landing = download(result.getString("landingVideoUrl"), File(folder, "${id}_landing.mp4"))
            val timeTravel = download(result.getString("timeTravelVideoUrl"), File(folder, "${id}_time_travel.mp4"))
            ApiResult(DorreMexItem(id, labels, landing.absolutePath, timeTravel.absolutePath))
        } catch (t: Throwable) {
            ApiResult(null, t)
        }
    }

    /** Downloads the address into the file (through a partial file, so no half file is left). */
    fun download(url: String, target: File): File {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = HttpRequest.TIMEOUT_MILLIS
            connection.readTimeout = HttpRequest.TIMEOUT_MILLIS
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                throw HttpRequest.HttpStatusException(code, url)
            }
            val partial = File(target.path + ".part")
            try {
                connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
                if (!partial.renameTo(target)) {
                    throw IOException("cannot keep $target")
                }
            } catch (t: Throwable) {
                partial.delete()
                throw t
            }
            return target
        } finally {
            connection.disconnect()
        }
    }
}
