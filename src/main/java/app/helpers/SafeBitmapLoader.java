/*
 * Decodes a bitmap from a path and turns running out of memory into a null result plus an app
 * restart with a low-memory message. A null path also returns null, so callers must handle null
 * either way.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import as.BitmapDecoder;

import com.pf.common.restart.RestartService;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class SafeBitmapLoader {

    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options opts) {
        if (path == null) {
            return null;
        }

        try {
            return BitmapDecoder.decode(context, path, opts);
        } catch (OutOfMemoryError e) {
            Log.error("BitmapUtilsWrapper", "", e);
            RestartService.restartWithMessage(Globals.getAppContext(), R.string.memory_low_cannot_apply);
            return null;
        }
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        // Uses the decoder's default options.
        return decodeBitmap(context, path, BitmapDecoder.DEFAULT_OPTIONS);
    }

}
