// Stand-in for the native engine's person segmentation model, which finds the person on a photo
// and writes the mask that cuts them out: here the person is the oval in the middle of the photo
// (where the face stand-in finds its one face), and detection is done at once. Reading masks back
// from the cutout folder is done for real.
package com.torletro.youcammakeup.kernelctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Set;

import app.helpers.CutoutFiles;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class ModelHelper {
    private ModelHelper() {
    }

    /** Whether the segmentation model is there: the stand-in's always is. */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Finds the person on the open photo and writes its cutout mask (the photo's id followed by
     * "_cutout.png"), off the main thread; progress hears true while it works and false at the end.
     * The preview checker is asked, once the mask is there, whether the preview is entered (it may
     * read the mask then); onFinished runs on the main thread at the end, also after a failure.
     */
    public static io.reactivex.disposables.Disposable detectMask(FragmentManager fragmentManager, Activity activity, Consumer<Boolean> progress,
                                    io.reactivex.functions.Function<Boolean, Boolean> previewChecker, io.reactivex.functions.Action onFinished) {
        final long imageId = StatusManager.getInstance().getCurrentImageId();
        return Completable.fromAction(() -> {
                    progress.accept(true);
                    writeCutout(imageId);
                    previewChecker.apply(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    progress.accept(false);
                    onFinished.run();
                })
                .subscribe(() -> { }, error -> com.pf.common.utility.Log.w("ModelHelper", "detectMask failed", error));
    }

    private static void writeCutout(long imageId) throws Exception {
        ImageBufferWrapper photo = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
        if (photo == null) {
            throw new FileNotFoundException("no photo " + imageId);
        }
        Bitmap mask = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float w = photo.getWidth();
        float h = photo.getHeight();
        new Canvas(mask).drawOval(new RectF(w * 0.2f, h * 0.1f, w * 0.8f, h), paint);
        try (OutputStream out = new FileOutputStream(CutoutFiles.INSTANCE.getFile(imageId + "_cutout.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The mask of that name from the cutout folder, at the size when one is given. */
    public static Bitmap loadMask(String maskName, @Nullable Size size) throws FileNotFoundException {
        File file = CutoutFiles.INSTANCE.getFile(maskName);
        Bitmap mask = BitmapFactory.decodeFile(file.getPath());
        if (mask == null) {
            throw new FileNotFoundException(file.getPath());
        }
        if (size != null && (mask.getWidth() != size.getWidth() || mask.getHeight() != size.getHeight())) {
            mask = Bitmap.createScaledBitmap(mask, size.getWidth(), size.getHeight(), true);
        }
        return mask;
    }

    /**
     * The mask of that name at the size, in full colour (inverted, the background kept instead of the
     * person, when asked; mutable when asked); null, with the name added to missing, when there is none.
     */
    @Nullable
    public static Bitmap getMaskBitmap(String maskName, Size size, boolean inverted, boolean mutable, Set<String> missing) {
        Bitmap mask;
        try {
            mask = loadMask(maskName, size);
        } catch (FileNotFoundException e) {
            missing.add(maskName);
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (inverted) {
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, -1, 255})));
        }
        new Canvas(result).drawBitmap(mask, 0f, 0f, paint);
        return mutable ? result : result.copy(Bitmap.Config.ARGB_8888, false);
    }
}
