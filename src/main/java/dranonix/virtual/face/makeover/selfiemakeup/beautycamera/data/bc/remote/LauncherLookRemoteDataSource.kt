/*
 * Fetches the launcher looks through the launcher-look tasks of LauncherLookRepository2: its
 * templates (placed looks, hot collections and free looks, in their order), the look each one
 * shows (a look itself, a collection its first look) and that look's metadata, which gives the
 * card's title and thumbnail. Any failure (no server, an error answer, a template whose item the
 * server does not list) comes back as the result's error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote

import app.norrovan.LauncherLookRepository2
import helpers.ApiResult
import java.io.IOException
import launcherlook.LauncherLiveShowItem

class LauncherLookRemoteDataSource {
    fun fetchLauncherLooks(): ApiResult<List<LauncherLiveShowItem>> {
        return try {
            val templates = LauncherLookRepository2.getLauncherLooks().blockingGet().content.looks
            val shownGuids = LauncherLookRepository2.fetchLookGuids(templates.map { it.lookGuid }).blockingGet()
            if (shownGuids.size != templates.size) {
                throw IOException("launcher looks: ${templates.size} templates, ${shownGuids.size} items")
            }
            val metadata = LauncherLookRepository2.fetchMakeupItemMetadata(shownGuids.distinct()).blockingGet()
                .associateBy { it.guid }
            ApiResult(templates.zip(shownGuids).map { (template, shown) ->
                val look = metadata[shown] ?: throw IOException("launcher looks: no metadata for $shown")
                // No answer tells a live look apart, so a card opens its look in the editor.
                LauncherLiveShowItem(template.lookGuid, template.lookType, false, look.title, look.thumbnailUri.toString())
            })
        } catch (t: Throwable) {
            ApiResult(null, t)
        }
    }
}
