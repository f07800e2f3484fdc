package model

import ycl.livecore.model.network.NetworkLive

/** A live-show card of the launcher: the show's title and picture, and the show it opens. */
data class LauncherBadgeItem @JvmOverloads constructor(val title: String?, val image: String?, val liveInfo: NetworkLive.LiveInfo = NetworkLive.LiveInfo())
