package com.torletro.beautycircle.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.pf.common.utility.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Crops the first of the images that it is handed (EXTRA_IMAGES) as the settings ask
 * (EXTRA_SETTINGS): the middle square of the image, no larger than the settings' size. It answers
 * RESULT_OK with the cropped file's address, or RESULT_CANCELED when the image cannot be read.
 */
public class CropImageActivity extends Activity {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_SETTINGS = "cropSettings";

    /** What an image is cropped for: its side in pixels. */
    public enum CropSettings {
        Avatar(512);

        public final int size;

        CropSettings(int size) {
            this.size = size;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        CropSettings settings = (CropSettings) getIntent().getSerializableExtra(EXTRA_SETTINGS);
        Uri cropped = images == null || images.isEmpty() || settings == null ? null : crop(images.get(0), settings);
        setResult(cropped != null ? RESULT_OK : RESULT_CANCELED, cropped != null ? new Intent().setData(cropped) : null);
        finish();
    }

    private Uri crop(Uri image, CropSettings settings) {
        try (InputStream in = getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            int size = Math.min(side, settings.size);
            Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
            File file = new File(getCacheDir(), "crop_" + settings.name() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e("CropImageActivity", "crop failed", e);
            return null;
        }
    }
}
