/*
 * One launcher card's side of video playback: the card's position and video, the player view the
 * video plays in and the still image shown until it plays. The PlayerController decides which
 * registered card plays; a card whose section is restricted (low memory) or that has no video
 * only shows its still image.
 */
package launcher

import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem

class PlayerHelper(
    val viewItem: LauncherViewItem,
    val rootView: View,
    private val isPlaybackRestricted: Boolean,
    private val playerController: PlayerController
) {
    var position: Int = -1
        private set
    var videoUri: Uri = Uri.EMPTY
        private set
    private var playerView: PlayerView? = null
    private var previewImage: ImageView? = null
    private var playing: Player? = null

    private val firstFrameListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            previewImage?.visibility = View.INVISIBLE
        }
    }

    fun updatePosition(position: Int) {
        this.position = position
    }

    fun updateVideoUri(uri: Uri) {
        videoUri = uri
    }

    fun attachPlayerView(view: PlayerView) {
        playerView = view
    }

    fun attachPreviewImage(view: ImageView) {
        previewImage = view
        view.visibility = View.VISIBLE
    }

    /** Whether this card may play: its section is not restricted and it has a video. */
    fun canPlay(): Boolean = !isPlaybackRestricted && videoUri.toString().isNotEmpty()

    /** Plays this card's video in [player]; the still image stays until the first frame shows. */
    fun play(player: Player) {
        val view = playerView ?: return
        playing = player
        player.addListener(firstFrameListener)
        view.player = player
        player.setMediaItem(MediaItem.fromUri(videoUri))
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.prepare()
        player.playWhenReady = true
    }

    /** Stops this card's video and shows its still image again. */
    fun stop() {
        playing?.let {
            it.removeListener(firstFrameListener)
            it.stop()
        }
        playing = null
        playerView?.player = null
        previewImage?.visibility = View.VISIBLE
    }
}
