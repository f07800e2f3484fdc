// Stand-in for a frame layer of the GL photo editor: a photo layer that frames the picture; it can
// be removed but not moved or duplicated.
package com.torletro.youperfect.pfphotoedit;

import android.graphics.Bitmap;

public class PhotoFrameClip extends PhotoClip {

    public PhotoFrameClip(Bitmap bitmap, String guid) {
        super(bitmap, Type.photo, guid, "");
    }
}
