/*
 * One look of the launcher's look list: its guid, whether it is a single look ("Look") or a
 * collection, whether it opens in the live camera, and the title and thumbnail it shows.
 */
package launcherlook

data class LauncherLiveShowItem(
    val guid: String,
    val type: String,
    val isLive: Boolean,
    val title: String,
    val thumbnail: String
)
