package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import status.PhotoStatusState;

/**
 * The layer editor's state for its page: the photo edit view posts the undo history and the
 * selected layer's border and opacity, the page says when a slider moves, a dialog shows or the
 * animation plays; the panel is locked while any of these, or a feature's own work, is going on.
 */
public class PhotoStatusViewModel extends ViewModel {
    private final MutableLiveData<Float> sliderProgress = new MutableLiveData<>();
    private final MutableLiveData<Float> opacityProgress = new MutableLiveData<>();
    private final MutableLiveData<Boolean> undoState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> redoState = new MutableLiveData<>(false);
    private final MutableLiveData<PhotoStatusState> layerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> panelLock = new MutableLiveData<>(false);
    private boolean sliding;
    private boolean functionEnabled = true;
    private boolean animating;
    private boolean dialogShowing;

    /** The selected layer's border strength, 0 to 100. */
    public LiveData<Float> getSliderProgress() {
        return sliderProgress;
    }

    /** The selected layer's opacity, 0 to 1. */
    public LiveData<Float> getOpacityProgress() {
        return opacityProgress;
    }

    public LiveData<Boolean> getUndoState() {
        return undoState;
    }

    public LiveData<Boolean> getRedoState() {
        return redoState;
    }

    public LiveData<PhotoStatusState> getLayerState() {
        return layerState;
    }

    public LiveData<Boolean> getPanelLock() {
        return panelLock;
    }

    public void setSelection(float borderStrength, float opacity) {
        sliderProgress.postValue(borderStrength);
        opacityProgress.postValue(opacity);
    }

    public void setHistory(boolean canUndo, boolean canRedo) {
        undoState.postValue(canUndo);
        redoState.postValue(canRedo);
        layerState.postValue(new PhotoStatusState(canUndo, canRedo));
    }

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
        updateLock();
    }

    public void setFunctionEnabled(boolean enabled) {
        functionEnabled = enabled;
        updateLock();
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        updateLock();
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        updateLock();
    }

    private void updateLock() {
        panelLock.postValue(sliding || !functionEnabled || animating || dialogShowing);
    }
}
