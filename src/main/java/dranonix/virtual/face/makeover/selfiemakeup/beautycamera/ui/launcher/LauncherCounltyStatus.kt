/*
 * Status values for launcher tracking events; this code defines no transitions between them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher

enum class LauncherCounltyStatus {
    NEW, READY, SENT
}
