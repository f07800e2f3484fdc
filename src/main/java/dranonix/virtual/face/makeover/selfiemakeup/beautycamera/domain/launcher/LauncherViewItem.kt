package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher

/** The sections of the launcher's home list; a section's cards report their views under it. */
enum class LauncherViewItem {
    FEATURE,
    LAUNCHER_LOOK,
    HOW_TO,
    RETOUCH,
    EDITOR_CHOICE,
    LIVE_SHOW,
    SOCIAL_KIT
}
