/*
 * Drives the launcher's card videos with one shared player: cards register when bound and
 * unregister when recycled. The first registered card that may play gets the player; when it
 * leaves, the next one that may play takes it over. The player is freed when the last card leaves.
 */
package launcher

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

class PlayerController {
    private val helpers = LinkedHashSet<PlayerHelper>()
    private var player: Player? = null
    private var current: PlayerHelper? = null

    fun register(helper: PlayerHelper) {
        if (helper == current) {
            // Re-bound to another item: restart with its new video.
            helper.stop()
            current = null
        }
        helpers.add(helper)
        playNext()
    }

    fun unregister(helper: PlayerHelper) {
        helpers.remove(helper)
        if (helper == current) {
            helper.stop()
            current = null
            playNext()
        }
        if (helpers.isEmpty()) {
            player?.release()
            player = null
        }
    }

    private fun playNext() {
        if (current != null) return
        val next = helpers.firstOrNull { it.canPlay() } ?: return
        val p = player ?: ExoPlayer.Builder(next.rootView.context).build().also { player = it }
        current = next
        next.play(p)
    }
}
