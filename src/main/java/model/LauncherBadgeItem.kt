package model

/** A live-show card of the launcher: the show's title and picture. */
data class LauncherBadgeItem(val title: String?, val image: String?)
