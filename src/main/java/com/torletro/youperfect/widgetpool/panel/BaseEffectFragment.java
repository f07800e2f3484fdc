/*
 * Base of the effect panels of the photo editor. The panel's own view is rootView; the editor
 * screen around it (title bar, compare button) is contentView. setPanelModes chooses how the
 * slider and the top buttons show, and setupPanel applies that choice once the views exist.
 */
package com.torletro.youperfect.widgetpool.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import backpress.BackPressCallback;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public abstract class BaseEffectFragment extends Fragment {

    public enum SliderMode {SLIDER_IN_MULTILAYER_WITHOUT_SHOW}

    public enum ButtonMode {BTN_HIDE}

    public enum ButtonType {
        COMPARE(R.id.CompareBtn);

        public final int viewId;

        ButtonType(int viewId) {
            this.viewId = viewId;
        }
    }

    public View rootView;
    public View contentView;
    public Context context;

    public SliderMode sliderMode;
    public ButtonMode compareButtonMode;
    public ButtonMode topButtonsMode;
    /** The panel registered with registerPanel, and its index in the editor. */
    public Fragment registeredPanel;
    public int panelIndex;

    /**
     * The seek bar takes input only while enabled; with dimWhenDisabled it is also drawn faded
     * while disabled.
     */
    public static void setSeekBarEnabled(boolean enabled, SeekBar seekBar, boolean dimWhenDisabled) {
        if (seekBar == null) {
            return;
        }
        seekBar.setEnabled(enabled);
        if (dimWhenDisabled) {
            seekBar.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setPanelModes(SliderMode sliderMode, ButtonMode compareButtonMode, ButtonMode topButtonsMode) {
        this.sliderMode = sliderMode;
        this.compareButtonMode = compareButtonMode;
        this.topButtonsMode = topButtonsMode;
    }

    public void registerPanel(Fragment panel, int index) {
        registeredPanel = panel;
        panelIndex = index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            contentView = getActivity().findViewById(android.R.id.content);
        }
    }

    /** Applies the modes given to setPanelModes. */
    public void setupPanel() {
        showButton(ButtonType.COMPARE, compareButtonMode != ButtonMode.BTN_HIDE);
        if (topButtonsMode == ButtonMode.BTN_HIDE) {
            hideTopButtons();
        }
    }

    @Nullable
    private View findButton(ButtonType type) {
        return contentView != null ? contentView.findViewById(type.viewId) : null;
    }

    public void showButton(ButtonType type, boolean show) {
        setButtonVisible(type, show);
    }

    public void setButtonVisible(ButtonType type, boolean visible) {
        final View button = findButton(type);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonEnabled(ButtonType type, boolean enabled) {
        final View button = findButton(type);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void hideTopButtons() {
    }

    /** True when the panel has handled the back press. */
    public boolean onBackPressed(BackPressCallback backPressCallback) {
        return exitPanel();
    }

    public boolean exitPanel() {
        closePanel();
        return true;
    }

    /** Takes this panel off the screen that holds it. */
    public void closePanel() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void hideToolbar() {
    }

    public void showToolbar() {
    }

    public void refreshState() {
    }

    public void dismissHints() {
    }

    /** Drops what the panel holds once its view is gone. */
    public void cleanUp() {
        registeredPanel = null;
    }
}
