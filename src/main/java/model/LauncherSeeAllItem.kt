package model

/** A "see all" card of the launcher's social kit row: its title, picture and the link it opens. */
data class LauncherSeeAllItem(val title: String?, val image: String?, val link: String?)
