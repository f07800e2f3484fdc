// Stand-in for one layer of the GL photo editor (GLPhotoEditView): a picture laid on the cover, with
// its opacity, border and blend mode. The renderer that would apply an effect, an adjustment, a
// cutout or an eraser to its pixels is not rebuilt: each is done at once and leaves the picture as
// it is.
package com.torletro.youperfect.pfphotoedit;

import android.graphics.Bitmap;
import android.graphics.Color;

import io.reactivex.Completable;

public class TextureRectangle {

    private final Bitmap bitmap;
    private float alpha = 1f;
    private float borderStrength;
    private int borderColor = Color.WHITE;
    private int blendMode;

    public TextureRectangle(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Opacity, 0 to 1. */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    /** Border width, 0 to 100. */
    public float getBorderStrength() {
        return borderStrength;
    }

    public void updateBorderEffect(float strength) {
        borderStrength = strength;
    }

    public void updateBorderEffect(int strength) {
        updateBorderEffect((float) strength);
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** The border's colour. */
    public void updateColor(int color) {
        borderColor = color;
    }

    /** 0 normal, 1 multiply, 2 screen, 3 overlay, 4 soft light, 5 hard light. */
    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public Completable applyEffect() {
        return Completable.complete();
    }

    public Completable applyAdjust() {
        return Completable.complete();
    }

    public Completable applyCutout() {
        return Completable.complete();
    }

    public Completable applyEraser() {
        return Completable.complete();
    }

    /** A second layer of the same picture and settings. */
    public TextureRectangle copy() {
        TextureRectangle copy = new TextureRectangle(bitmap);
        copy.setProperties(this);
        return copy;
    }

    /** Takes the opacity, border and blend mode of the other layer. */
    public void setProperties(TextureRectangle other) {
        alpha = other.alpha;
        borderStrength = other.borderStrength;
        borderColor = other.borderColor;
        blendMode = other.blendMode;
    }
}
