/*
 * The launcher's look list as the launcher reads it: templates of looks and makeup collections, in
 * the order they are shown.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc

/** One entry: its type ("Look" or "MakeupCollection") and the guid of the look or collection. */
data class LauncherLookTemplate(val lookType: String, val lookGuid: String)

data class LauncherLookContent(val looks: List<LauncherLookTemplate>)

data class LauncherLookResponse(val content: LauncherLookContent, val guid: String)
