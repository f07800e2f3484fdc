package com.torletro.youperfect.database.more.types;

/**
 * The kinds of downloaded content that the layer page puts on a photo (an edit's downloaded extra
 * names its kind): still stickers and animated ones, as the page's layers hold them.
 */
public enum CategoryType {
    STICKER,
    ANIMATION_STICKER
}
