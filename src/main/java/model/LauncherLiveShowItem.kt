package model

/** One look of the launcher's look list, one type with launcherlook.LauncherLiveShowItem. */
typealias LauncherLiveShowItem = launcherlook.LauncherLiveShowItem
