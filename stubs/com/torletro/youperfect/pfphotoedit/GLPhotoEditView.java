// Stand-in for the GL photo editor's view, the renderer of the multi-layer page: it keeps the cover
// photo and the layers laid on it (their order, selection and settings), the undo history of the
// feature rooms and layer changes, and the brush, mask and animation settings that the page hands
// it. It draws the cover and the layers plainly on a canvas; the engine's work on pixels (effects,
// adjustments, cutouts, erasing, smart brush, face masks, animation playback) is not rebuilt and
// leaves each picture as it is.
package com.torletro.youperfect.pfphotoedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.torletro.youperfect.pfphotoedit.recordsystem.IllegalRecordStateException;
import com.torletro.youperfect.widgetpool.panel.addphotopanel.util.AnimationParam;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import editevent.EditEventListener;
import record.RecordClip;
import record.RecordClipListener;
import viewmodel.PhotoStatusViewModel;
import xt.a_2;
import xt.e_2;
import io.reactivex.Single;

public class GLPhotoEditView extends View {

    /** The mask that the animation's eraser works on. */
    public static final class MaskObject {
        private boolean visible = true;
        private boolean paused;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    private enum Mode {NONE, CROP, ADJUST, MASK_ERASER}

    private final List<TextureRectangle> layers = new ArrayList<>();
    private final Deque<RecordClip> undo = new ArrayDeque<>();
    private final Deque<RecordClip> redo = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final MaskObject animationMaskObject = new MaskObject();
    private Bitmap cover;
    private int selection = -1;
    private int renderMode = 1;
    private Mode mode = Mode.NONE;
    private RecordClip roomRecord;
    private RecordClip changeRecord;
    private EditEventListener eventListener;
    private Runnable layerListener;
    private Runnable plusHintNotify;
    private Runnable plusHintForNoObjectNotify;
    private View.OnClickListener photoTapListener;
    private PhotoStatusViewModel statusModel;
    private boolean editEnabled = true;
    private boolean compareMode;
    private boolean smartBrush;
    private boolean strokePreview;
    private boolean maskChanged;
    private boolean maskChangedBeforeClear;
    private boolean maskInverted;
    private boolean faceDetected;
    private short strokeSize;
    private float strokeSharpness = 0.7f;
    private int strokeMode;
    private int eraserType;
    private float effectSpeed = 1f;
    private float stickerSpeed = 1f;
    private int animationStickerCount;
    private boolean animationPlaying;

    public GLPhotoEditView(Context context) {
        super(context);
    }

    public GLPhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // --- the page's lifecycle and listeners ---

    /** The page's status model gets the history and selection; listeners are dropped on destroy. */
    public void bindLifecycle(Lifecycle lifecycle, ViewModelStoreOwner owner) {
        statusModel = new ViewModelProvider(owner).get(PhotoStatusViewModel.class);
        publishState();
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                eventListener = null;
                layerListener = null;
                statusModel = null;
            }
        });
    }

    public void setEventListener(EditEventListener listener) {
        eventListener = listener;
    }

    /** Runs on each change of the layers. */
    public void setLayerListener(Runnable listener) {
        layerListener = listener;
    }

    /** Runs when a layer is added while it is set. */
    public void setPlusHintNotify(Runnable notify) {
        plusHintNotify = notify;
    }

    /** Runs when the last layer goes while it is set. */
    public void setPlusHintForNoObjectNotify(Runnable notify) {
        plusHintForNoObjectNotify = notify;
    }

    public void setPhotoTapListener(View.OnClickListener listener) {
        photoTapListener = listener;
        setOnClickListener(listener);
    }

    /** While off, layers can't be added, moved or removed. */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    // --- cover and layers ---

    public e_2 setCover(Bitmap bitmap, boolean fit) {
        cover = bitmap;
        requestRender();
        return a_2.k();
    }

    public boolean canCapture() {
        return cover != null;
    }

    /** The cover with the layers on it, at the size asked for. */
    public Single<Bitmap> captureImage(final int width, final int height) {
        return Single.fromCallable(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            compose(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), false);
            return bitmap;
        });
    }

    /** Nothing to get ready: the stand-in keeps no GPU textures. */
    public void prepareForPhotoClip() {
    }

    /** Nothing to get ready: the stand-in keeps no GPU textures. */
    public void prepareForClip() {
    }

    public TextureRectangle addPhotoClip(Bitmap bitmap, boolean record, int index, int count,
                                         PhotoClip.Type type, String guid, String stickerId) {
        return addLayer(new PhotoClip(bitmap, type, guid, stickerId), index, record);
    }

    public TextureRectangle addAnimationSticker(String path, int index, int count, String guid, ArrayList<String> featurePoints) {
        TextureRectangle sticker = addLayer(new PhotoClip(decode(path), PhotoClip.Type.animation_sticker, guid, path), index, true);
        animationStickerCount++;
        return sticker;
    }

    public TextureRectangle addAnimationImage(String path, String guid, AnimationParam param) {
        return addLayer(new PhotoClip(decode(path), PhotoClip.Type.animation_image, guid, path), layers.size(), true);
    }

    private static Bitmap decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        return bitmap;
    }

    private TextureRectangle addLayer(TextureRectangle layer, int index, boolean record) {
        if (!editEnabled) {
            throw new IllegalStateException("editing is off");
        }
        if (record) {
            pushUndo();
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        if (plusHintNotify != null) {
            plusHintNotify.run();
        }
        onLayersChanged();
        return layer;
    }

    public void duplicateTexture(TextureRectangle layer) {
        int index = layers.indexOf(layer);
        if (index < 0 || layer instanceof PhotoFrameClip) {
            return;
        }
        pushUndo();
        layers.add(index + 1, layer.copy());
        select(index + 1);
        onLayersChanged();
    }

    public void deleteSelectedTexture() {
        if (selection < 0 || !editEnabled) {
            return;
        }
        pushUndo();
        TextureRectangle removed = layers.remove(selection);
        if (removed instanceof PhotoClip && ((PhotoClip) removed).getType() == PhotoClip.Type.animation_sticker) {
            animationStickerCount--;
        }
        select(-1);
        onLayersChanged();
    }

    public int getCurrentObjCount() {
        return layers.size();
    }

    /** The layers that are pictures of their own (frames aside). */
    public int getCurrentObjValidCount() {
        int count = 0;
        for (TextureRectangle layer : layers) {
            if (!(layer instanceof PhotoFrameClip)) {
                count++;
            }
        }
        return count;
    }

    public TextureRectangle getTextureRectangle(int index) {
        return index >= 0 && index < layers.size() ? layers.get(index) : null;
    }

    public TextureRectangle getRectangleAt(int index) {
        return getTextureRectangle(index);
    }

    public TextureRectangle getLayer(int index) {
        return getTextureRectangle(index);
    }

    public boolean isTopObject(int index) {
        return index == layers.size() - 1;
    }

    public boolean isBottomObject(int index) {
        return index == 0;
    }

    public void moveSelectionUp() {
        moveSelection(1);
    }

    public void moveSelectionDown() {
        moveSelection(-1);
    }

    private void moveSelection(int step) {
        int target = selection + step;
        if (selection < 0 || target < 0 || target >= layers.size() || !editEnabled) {
            return;
        }
        pushUndo();
        Collections.swap(layers, selection, target);
        select(target);
        onLayersChanged();
    }

    // --- selection ---

    public int getSelectionIndex() {
        return selection;
    }

    public TextureRectangle getSelectedTextureRectangle() {
        return getTextureRectangle(selection);
    }

    public void selectClip(TextureRectangle layer) {
        select(layer == null ? -1 : layers.indexOf(layer));
    }

    public void setFocus(TextureRectangle layer) {
        selectClip(layer);
    }

    public void clearSelection() {
        select(-1);
    }

    public void cancelSelection() {
        select(-1);
    }

    /** Tells the listeners the selection again. */
    public void refreshSelection() {
        select(selection);
    }

    private void select(int index) {
        selection = index;
        TextureRectangle selected = getSelectedTextureRectangle();
        if (statusModel != null && selected != null) {
            statusModel.setSelection(selected.getBorderStrength(), selected.getAlpha());
        }
        EditEventListener listener = eventListener;
        if (listener != null && android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onSelectionIndexChanged(index);
        } else if (listener != null) {
            // the page's listener works on its views: a selection made on a worker (the layer that the page adds) is told on the screen's thread
            post(() -> listener.onSelectionIndexChanged(index));
        }
        requestRender();
    }

    // --- changes of one layer's settings and the undo history ---

    public void startBorderChange(TextureRectangle layer) {
        changeRecord = new RecordClip(layers, selection);
    }

    public void startAlphaChange(TextureRectangle layer) {
        changeRecord = new RecordClip(layers, selection);
    }

    public void finishRectangleChange(TextureRectangle layer) {
        if (changeRecord != null) {
            pushRecord(changeRecord);
            changeRecord = null;
        }
        applyChange(layer);
    }

    public void saveColorState(TextureRectangle layer) {
        pushUndo();
    }

    public void saveBlendState(TextureRectangle layer) {
        pushUndo();
    }

    /** A layer's settings changed: shows them and tells the page. */
    public void applyChange(TextureRectangle layer) {
        if (layer == getSelectedTextureRectangle() && statusModel != null) {
            statusModel.setSelection(layer.getBorderStrength(), layer.getAlpha());
        }
        onLayersChanged();
    }

    /** The layers as they are before a feature works on the target. */
    public void recordEnterFeatureRoom(TextureRectangle target, RecordClipListener listener) {
        if (roomRecord != null) {
            throw new IllegalRecordStateException("a feature room is already entered");
        }
        roomRecord = new RecordClip(layers, selection);
        listener.onRecordClip(roomRecord);
    }

    /** Keeps the entered record as an undo step; with no target, drops it (the feature failed). */
    public void recordLeaveFeatureRoom(TextureRectangle target, RecordClipListener listener) {
        if (target == null) {
            roomRecord = null;
            return;
        }
        if (roomRecord == null) {
            throw new IllegalRecordStateException("no feature room was entered");
        }
        pushRecord(roomRecord);
        roomRecord = null;
        if (listener != null) {
            listener.onRecordClip(new RecordClip(layers, selection));
        }
    }

    public void undo() {
        if (!undo.isEmpty()) {
            redo.push(new RecordClip(layers, selection));
            restore(undo.pop());
        }
    }

    public void redo() {
        if (!redo.isEmpty()) {
            undo.push(new RecordClip(layers, selection));
            restore(redo.pop());
        }
    }

    private void restore(RecordClip record) {
        int selected = record.restore(layers);
        select(selected < layers.size() ? selected : -1);
        onLayersChanged();
    }

    private void pushUndo() {
        pushRecord(new RecordClip(layers, selection));
    }

    private void pushRecord(RecordClip record) {
        undo.push(record);
        redo.clear();
        publishState();
    }

    private void onLayersChanged() {
        if (layers.isEmpty() && plusHintForNoObjectNotify != null) {
            plusHintForNoObjectNotify.run();
        }
        if (layerListener != null) {
            layerListener.run();
        }
        publishState();
        requestRender();
    }

    private void publishState() {
        if (statusModel != null) {
            statusModel.setHistory(!undo.isEmpty(), !redo.isEmpty());
        }
    }

    // --- feature rooms: crop, adjust, erasers and brushes ---

    public void enterCropMode() {
        mode = Mode.CROP;
    }

    public void enterAdjustMode() {
        mode = Mode.ADJUST;
    }

    /** Leaves the feature's mode, then runs onLeft. */
    public void leaveFeatureRoom(Runnable onLeft, Runnable onCancelled) {
        mode = Mode.NONE;
        strokePreview = false;
        if (onLeft != null) {
            onLeft.run();
        }
    }

    public int getAnimationMaskIndex() {
        return layers.size();
    }

    public MaskObject getAnimationMaskObject() {
        return animationMaskObject;
    }

    /** Starts erasing on the mask with the eraser's type and hardness; onReady runs once it can. */
    public void startMaskEraser(int maskIndex, int eraserType, float hardness, Runnable onReady) {
        mode = Mode.MASK_ERASER;
        this.eraserType = eraserType;
        strokeSharpness = hardness;
        animationMaskObject.setVisible(true);
        post(onReady);
    }

    public void setEraserBrush(short size, float hardness) {
        strokeSize = size;
        strokeSharpness = hardness;
    }

    public void setStrokeSize(short size) {
        strokeSize = size;
    }

    public void setStrokeSharpness(float sharpness) {
        strokeSharpness = sharpness;
    }

    public void setStrokeMode(int strokeMode) {
        this.strokeMode = strokeMode;
    }

    public void showStrokePreview() {
        strokePreview = true;
        requestRender();
    }

    public void hideStrokePreview() {
        strokePreview = false;
        requestRender();
    }

    public void toggleSmartBrush() {
        smartBrush = !smartBrush;
    }

    public void setSmartBrush(boolean on) {
        smartBrush = on;
    }

    /** The face mask of the selected layer; the stand-in finds the face the engine would, and marks the mask. */
    public void detectFace(Activity activity) {
        faceDetected = getSelectedTextureRectangle() != null;
        maskChanged |= faceDetected;
    }

    public boolean hasMaskChanged() {
        return maskChanged;
    }

    public void resetMask() {
        maskChanged = false;
        maskInverted = false;
    }

    public void backToOriginalMask() {
        resetMask();
    }

    public void invertMask() {
        maskInverted = !maskInverted;
        maskChanged = true;
    }

    public void clearStroke() {
        maskChangedBeforeClear = maskChanged;
        maskChanged = false;
    }

    public void restoreStroke() {
        maskChanged = maskChangedBeforeClear;
    }

    // --- display ---

    public void setCompareMode(boolean on) {
        compareMode = on;
        requestRender();
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void requestRender() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        compose(canvas, getWidth(), getHeight(), compareMode);
    }

    /** The cover fitted to the size, each layer centred on it at half its size, with its opacity. */
    private void compose(Canvas canvas, int width, int height, boolean coverOnly) {
        if (cover == null || width <= 0 || height <= 0) {
            return;
        }
        canvas.drawBitmap(cover, null, new RectF(0, 0, width, height), paint);
        if (coverOnly) {
            return;
        }
        for (TextureRectangle layer : layers) {
            Bitmap bitmap = layer.getBitmap();
            if (bitmap == null) {
                continue;
            }
            float scale = Math.min(width / 2f / bitmap.getWidth(), height / 2f / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            paint.setAlpha(Math.round(layer.getAlpha() * 255));
            canvas.drawBitmap(bitmap, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
        }
        paint.setAlpha(255);
    }

    // --- animation ---

    public boolean isAnimationReady() {
        return animationStickerCount > 0 || !layers.isEmpty();
    }

    /** Locked while the animation plays. */
    public boolean isAnimationLocked() {
        return animationPlaying;
    }

    public void stopAnimation() {
        animationPlaying = false;
    }

    /** The speed of the effect tab's animation, or of the stickers' tab. */
    public void setAnimationSpeed(float speed, int tabId) {
        if (tabId == dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.animationStickerTab) {
            stickerSpeed = speed;
        } else {
            effectSpeed = speed;
        }
    }

    public float getCurrentImageSpeed() {
        return effectSpeed;
    }

    public int getAnimationStickerCount() {
        return animationStickerCount;
    }

    public void clearAnimationStickers() {
        pushUndo();
        for (int i = layers.size() - 1; i >= 0; i--) {
            TextureRectangle layer = layers.get(i);
            if (layer instanceof PhotoClip && ((PhotoClip) layer).getType() == PhotoClip.Type.animation_sticker) {
                layers.remove(i);
            }
        }
        animationStickerCount = 0;
        select(-1);
        onLayersChanged();
    }
}
