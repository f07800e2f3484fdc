/*
 * Plays one video from a URI on a TextureView through a MediaPlayer that it builds, owns and
 * releases. setVideoUri drops any old player and starts asynchronous preparation at once. The
 * Surface made from the view's SurfaceTexture may arrive before or after that, and whichever comes
 * second attaches it to the player. The prepared flag gates start, stop, pause and scaling, while
 * startWhenPrepared holds a start that was asked for too early. Detaching from the window frees
 * the player but keeps the URI, so a new surface prepares it again.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.pf.common.utility.Log;
import com.pf.common.utility.VideoScaleTypeUtils;

import java.io.IOException;

/**
 * Plays one video in a texture view with Android's media player. The video is prepared as soon as
 * it has an address and shows once the view's surface is there; start() plays it once prepared (a
 * start asked for earlier waits for that). The listener hears preparation, start, first frame, end, stop and errors.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /** What happens to the video; a listener takes the events it cares for. */
    public interface VideoListener {
        /**
         * onPrepared and onVideoPrepared fire together, one after the other, and so do onCompleted
         * and onVideoEnd, so a listener needs to override only one of each pair.
         */
        default void onPrepared() {
        }

        default void onVideoPrepared() {
        }

        default void onStarted() {
        }

        default void onVideoRenderingStart() {
        }

        default void onCompleted() {
        }

        default void onVideoEnd() {
        }

        default void onStopped() {
        }

        default void onVideoError() {
        }
    }

    /**
     * The player is null when there is no URI yet, after release, or after a failed setDataSource
     * or prepareAsync.
     */
    private MediaPlayer player;
    private Surface surface;
    private Context sourceContext;
    private Uri uri;
    private VideoListener listener;
    private VideoScaleTypeUtils.ScaleType scaleType = VideoScaleTypeUtils.ScaleType.FIT_XY;
    private boolean looping;
    /**
     * This is true only between the player's prepared callback and the next release, because video
     * size and playback calls are valid only in that window.
     */
    private boolean prepared;
    private boolean startWhenPrepared;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(Context context, Uri uri) {
        // The player has to be released first, because prepare() returns early whenever a player
        // already exists.
        release();
        this.sourceContext = context;
        this.uri = uri;
        prepare();
    }

    public void setScaleType(VideoScaleTypeUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void start() {
        if (prepared && player != null) {
            player.start();
            if (listener != null) {
                listener.onStarted();
            }
        } else {
            // The start is remembered rather than dropped, and the prepared callback replays it.
            startWhenPrepared = true;
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
            // Seeking back to 0 makes the next start play from the beginning. onStopped fires only
            // if the video was actually playing.
            player.seekTo(0);
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    /** Stops the video where it is; start goes on from there. */
    public void pause() {
        startWhenPrepared = false;
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    private void prepare() {
        // A missing URI or an existing player makes this a no-op. That lets both setVideoUri and
        // surface arrival call it without building a second player.
        if (uri == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        // If no surface exists yet, onSurfaceTextureAvailable attaches one later, so preparation
        // never waits for the view.
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyScale();
                if (listener != null) {
                    listener.onPrepared();
                    listener.onVideoPrepared();
                }
                // The flag is cleared before the replay; start() now sees prepared as true and
                // plays straight away instead of setting the flag again.
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
                    listener.onVideoRenderingStart();
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompleted();
                    listener.onVideoEnd();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w("TextureVideoView", "video error " + what + "/" + extra + " for " + uri);
                if (listener != null) {
                    listener.onVideoError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(sourceContext, uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("TextureVideoView", "cannot play " + uri, e);
            // Dropping the broken player lets a later setVideoUri, or the next surface arrival
            // with the same URI, try again.
            release();
            if (listener != null) {
                listener.onVideoError();
            }
        }
    }

    private void applyScale() {
        if (player != null && prepared) {
            // Video width and height are known only once preparation is done, so the view
            // transform is recomputed then, on a scale change, and on a size change.
            setTransform(VideoScaleTypeUtils.getMatrix(scaleType, getWidth(), getHeight(),
                    player.getVideoWidth(), player.getVideoHeight()));
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A fresh Surface wraps each new texture. If a player is waiting, the surface is attached
        // to it; if the player was released, for example on detach, the kept URI is prepared
        // again.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        } else {
            prepare();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is taken off the surface before the surface is released, so it stops
            // drawing into a released surface.
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the player is freed here; the URI and listener stay, so a later surface can rebuild
        // playback.
        release();
        super.onDetachedFromWindow();
    }
}
