/*
 * Base of the add-photo (multi-layer) panels: the page that owns the panel drives its undo, redo,
 * apply and back handling through these calls, and the panel answers them with its own buttons.
 */
package com.torletro.youperfect.widgetpool.panel.addphotopanel;

import android.view.View;

import androidx.annotation.NonNull;

import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment;

public abstract class BaseAddPhotoPanel extends BaseEffectFragment {

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void onButtonClick(@NonNull View v);

    public abstract void setUndoEnabled(boolean enabled);

    public abstract void setRedoEnabled(boolean enabled);

    public abstract void setApplyEnabled(boolean enabled);

    public abstract void setTopUndoBtnEnable(boolean enable);

    public abstract void setTopRedoBtnEnable(boolean enable);

    public abstract void setTopUndoRedoPanelVisibility(int visibility);

    /** True when the panel used the back press itself (for example to close its colour picker). */
    public abstract boolean handleColorPickerBack();

    public boolean handleBackPress() {
        return handleColorPickerBack();
    }

    public void setTopUndoEnabled(boolean enabled) {
        setTopUndoBtnEnable(enabled);
    }

    public void setTopRedoEnabled(boolean enabled) {
        setTopRedoBtnEnable(enabled);
    }

    public void setUndoRedoDisabled(boolean undoDisabled, boolean redoDisabled) {
        setUndoEnabled(!undoDisabled);
        setRedoEnabled(!redoDisabled);
    }

    public void setApplyDisabled(boolean disabled) {
        setApplyEnabled(!disabled);
    }

    @Override
    public void hideTopButtons() {
        setTopUndoRedoPanelVisibility(View.GONE);
    }
}
