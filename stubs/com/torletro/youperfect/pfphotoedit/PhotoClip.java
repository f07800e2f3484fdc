// Stand-in for a photo layer of the GL photo editor: a TextureRectangle (the picture and its
// settings) that also says what it was added as and from which content item.
package com.torletro.youperfect.pfphotoedit;

import android.graphics.Bitmap;

public class PhotoClip extends TextureRectangle {

    /** What the layer was added as. */
    public enum Type {
        photo, animation_sticker, animation_image
    }

    private final Type type;
    private final String guid;
    private final String stickerId;

    public PhotoClip(Bitmap bitmap, Type type, String guid, String stickerId) {
        super(bitmap);
        this.type = type;
        this.guid = guid;
        this.stickerId = stickerId;
    }

    public Type getType() {
        return type;
    }

    public String getGuid() {
        return guid;
    }

    public String getStickerId() {
        return stickerId;
    }

    @Override
    public TextureRectangle copy() {
        PhotoClip copy = new PhotoClip(getBitmap(), type, guid, stickerId);
        copy.setProperties(this);
        return copy;
    }
}
