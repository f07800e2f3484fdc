package common

/**
 * The in-app upgrade flow: the request code that its result comes back to the launcher with.
 */
object AppUpgradeHelper {
    val requestCode: Int = 1101
}
