/*
 * Whether the launcher has a network connection.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher

enum class NetworkStatus { AVAILABLE, UNAVAILABLE }
