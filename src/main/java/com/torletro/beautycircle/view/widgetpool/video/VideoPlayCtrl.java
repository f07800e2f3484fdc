package com.torletro.beautycircle.view.widgetpool.video;

/**
 * The video player's modes: how large it plays and in which orientation.
 */
public final class VideoPlayCtrl {

    public enum ViewType {
        INLINE,
        FULLSCREEN
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    private VideoPlayCtrl() {
    }
}
