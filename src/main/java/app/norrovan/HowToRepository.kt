/*
 * Reads the how-to setting URL from the cached NetworkInit response and passes it, possibly null,
 * to Factory.createHowToTask, which builds the task that yields a String.
 */
package app.norrovan

import com.torletro.beautycircle.model.network.NetworkInit

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory

import io.reactivex.Single

object HowToRepository {
    fun getHowToTask(): Single<String> {
        val url = getHowToSettingUrl()
        return Factory.createHowToTask(url)
    }

    fun getHowToSettingUrl(): String? {
        val response = NetworkInit.response
        // The safe-call chain returns null when either the response or its event is absent, so
        // callers of getHowToSettingUrl must handle a missing URL.
        return response?.event?.getHowToSetting
    }
}
