package com.pf.exoplayer2.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import player.StatusViewConfig;

/**
 * A video player inside a frame: the player library's ExoPlayer drawn by a player view that it
 * adds to the frame, with a status view shown while it buffers and a listener told when the first
 * frame is drawn and when the playback state changes.
 */
public final class LivePlayer {

    /** How the user controls the video. */
    public enum VideoControlMode {
        /** No controls; the page's own views start and stop it. */
        NORMAL
    }

    /** Told about the playback. */
    public interface Listener {
        void onFirstFrameRendered();

        /** The player's state: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void onPlaybackStateChanged(int playbackState);

        void onPlayerError(Exception error);
    }

    /** A listener that does nothing unless a method is overridden. */
    public static class SimpleListener implements Listener {
        @Override
        public void onFirstFrameRendered() {
            onRenderedFirstFrame();
        }

        /** The same moment as onFirstFrameRendered, under the name some pages override. */
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
        }

        @Override
        public void onPlayerError(Exception error) {
        }
    }

    private final ViewGroup frame;
    private final Listener listener;
    private final boolean useController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StyledPlayerView playerView;
    private ExoPlayer player;
    private boolean prepared;
    private boolean keepScreenOn;
    private View statusView;
    private StatusViewConfig statusViewConfig = StatusViewConfig.getDefault();
    private final Runnable showStatus = () -> setStatusVisible(true);

    private LivePlayer(ViewGroup frame, Listener listener, boolean useController) {
        this.frame = frame;
        this.listener = listener;
        this.useController = useController;
    }

    /**
     * A player for the frame; singlePlayer tells that the pages share one decoder, so that the
     * player holds it only while prepared.
     */
    public static LivePlayer create(Activity activity, ViewGroup frame, Listener listener, boolean useController, boolean singlePlayer) {
        return new LivePlayer(frame, listener, useController);
    }

    /** A player for the frame that buffers as the configuration says. */
    public static LivePlayer create(Activity activity, ViewGroup frame, Listener listener, boolean useController, player.LoadControlConfig loadControl) {
        LivePlayer livePlayer = new LivePlayer(frame, listener, useController);
        livePlayer.loadControl = loadControl;
        return livePlayer;
    }

    private player.LoadControlConfig loadControl;
    private boolean autoHideController = true;

    /** Whether the controls hide by themselves after a while (else they stay until tapped away). */
    public void setAutoHideController(boolean autoHide) {
        autoHideController = autoHide;
        if (playerView != null) {
            playerView.setControllerShowTimeoutMs(autoHide ? StyledPlayerControlView.DEFAULT_SHOW_TIMEOUT_MS : 0);
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        if (playerView != null) {
            playerView.setKeepScreenOn(keepScreenOn);
        }
    }

    /** The view shown while the player buffers. */
    public void setStatusView(View statusView, StatusViewConfig config) {
        this.statusView = statusView;
        this.statusViewConfig = config != null ? config : StatusViewConfig.getDefault();
        setStatusVisible(false);
    }

    private void setStatusVisible(boolean visible) {
        if (statusView != null) {
            statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the video at the address (of the given content type) and plays it when play is set. */
    public void prepare(Context context, boolean play, Uri uri, int type, VideoControlMode mode) {
        if (player == null) {
            ExoPlayer.Builder builder = new ExoPlayer.Builder(context.getApplicationContext());
            if (loadControl != null) {
                builder.setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl.Builder()
                        .setBufferDurationsMs(loadControl.minBufferMs, loadControl.maxBufferMs,
                                loadControl.bufferForPlaybackMs, loadControl.bufferForPlaybackAfterRebufferMs)
                        .build());
            }
            player = builder.build();
            player.addListener(new Player.Listener() {
                @Override
                public void onRenderedFirstFrame() {
                    listener.onFirstFrameRendered();
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    handler.removeCallbacks(showStatus);
                    if (playbackState == Player.STATE_BUFFERING) {
                        handler.postDelayed(showStatus, statusViewConfig.showDelayMillis);
                    } else {
                        setStatusVisible(false);
                    }
                    listener.onPlaybackStateChanged(playbackState);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    listener.onPlayerError(error);
                }
            });
            playerView = new StyledPlayerView(context);
            playerView.setUseController(useController);
            playerView.setControllerShowTimeoutMs(autoHideController ? StyledPlayerControlView.DEFAULT_SHOW_TIMEOUT_MS : 0);
            playerView.setKeepScreenOn(keepScreenOn);
            playerView.setPlayer(player);
            frame.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        if (type == com.google.android.exoplayer2.C.CONTENT_TYPE_HLS) {
            item.setMimeType(MimeTypes.APPLICATION_M3U8);
        } else if (type == com.google.android.exoplayer2.C.CONTENT_TYPE_DASH) {
            item.setMimeType(MimeTypes.APPLICATION_MPD);
        }
        player.setMediaItem(item.build());
        player.setPlayWhenReady(play);
        player.prepare();
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared && player != null;
    }

    /** The player; null until prepared. */
    public ExoPlayer getPlayer() {
        return player;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /** Frees the player; a later prepare makes a new one. */
    public void release() {
        handler.removeCallbacks(showStatus);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            frame.removeView(playerView);
            playerView = null;
        }
        prepared = false;
    }
}
