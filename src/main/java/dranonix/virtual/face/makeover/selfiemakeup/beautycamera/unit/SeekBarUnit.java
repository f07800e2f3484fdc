package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import w.dialogs.BusyIndicatorDialog;

/**
 * One slider of a panel: the unit view with the given id holds the SeekBar, its value text and the
 * mark of the default value. A move by the user reaches onProgressChanged and onSeekBarChanged
 * (both with isTracking while the finger is down; the panels draw only a preview then, and keep
 * the change in the history and offer the upsell once it is false), and onProgressEnd once the move
 * ends; a new touch is refused while the unit cannot handle it or intercepts it (while busy), while
 * a drag under way keeps its moves and its lift (a busy change it made is cleared when it lifts). The
 * arrow keys step the slider (onSeekBarStep).
 */
public abstract class SeekBarUnit {

    public final View unitView;
    public final SeekBar seekBar;
    private final TextView valueText;
    private final View defaultMark;
    private boolean enabled = true;
    private boolean tracking;
    private BusyIndicatorDialog busyDialog;
    /** Told each value the user moves the bar to (the colour picker that the bar is bound to follows it). */
    @androidx.annotation.Nullable
    public java.util.function.IntConsumer userValueListener;

    public SeekBarUnit(View parentView, int unitViewId) {
        this(parentView, unitViewId, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public SeekBarUnit(View parentView, int unitViewId, boolean bidirectional) {
        this.unitView = parentView.findViewById(unitViewId);
        this.seekBar = unitView.findViewById(R.id.seekBarUnitSeekBar);
        this.valueText = unitView.findViewById(R.id.seekBarUnitValue);
        this.defaultMark = unitView.findViewById(R.id.seekBarUnitDefaultMark);
        setDefaultMarkVisible(bidirectional);
        seekBar.setOnTouchListener((v, event) -> !tracking && (!canHandleTouch() || shouldIntercept()));
        seekBar.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && canHandleTouch() && !shouldIntercept()) {
                onSeekBarStep(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
            }
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                final boolean isTracking = fromUser && tracking;
                if (fromUser && userValueListener != null) {
                    userValueListener.accept(progress);
                }
                onValueChanged(progress);
                onProgressUpdate(progress);
                SeekBarUnit.this.onProgressChanged(progress);
                SeekBarUnit.this.onProgressChanged(progress, fromUser, isTracking);
                onSeekBarChanged(progress, fromUser, isTracking);
                if (!isTracking) {
                    onProgressEnd(progress, fromUser, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                onTrackingStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                SeekBarUnit.this.onProgressChanged(bar.getProgress(), true, false);
                onSeekBarChanged(bar.getProgress(), true, false);
                onProgressEnd(bar.getProgress(), true, false);
            }
        });
    }

    /** The user started dragging the slider. */
    public void onTrackingStarted() {
    }

    /** The value shown changed (by the user or by setProgress); shows it by default. */
    public void onValueChanged(int value) {
        updateLabel(value);
    }

    /** The slider's value changed, by the user or by code. */
    public void onProgressChanged(int progress) {
    }

    public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
        onSeekBarValueChanged(progress, fromUser, isTracking);
    }

    /** Same as onProgressChanged(progress, fromUser, isTracking). */
    public void onSeekBarValueChanged(int progress, boolean fromUser, boolean isTracking) {
    }

    public void onSeekBarChanged(int progress, boolean fromUser, boolean isTracking) {
        onProgressApplied(progress, fromUser, isTracking);
    }

    /** Same as onSeekBarChanged(progress, fromUser, isTracking). */
    public void onProgressApplied(int progress, boolean fromUser, boolean isTracking) {
    }

    /**
     * A change of the value ended: when a drag lifts (fromJump false), or at once for a change
     * that is not dragged (a tap, a step or code; fromJump true).
     */
    public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
    }

    /** An arrow key moves the slider one step (-1 or 1). */
    public void onSeekBarStep(int step) {
        step(step);
    }

    /** Moves the slider by step as the user's change, within its range. */
    public void step(int step) {
        final int progress = Math.max(0, Math.min(seekBar.getMax(), seekBar.getProgress() + step));
        seekBar.setProgress(progress);
        onProgressChanged(progress, true, false);
        onSeekBarChanged(progress, true, false);
        onProgressEnd(progress, true, true);
    }

    public void onProgressUpdate(int progress) {
    }

    /** Whether the slider takes touches: while enabled and not busy. */
    public boolean canHandleTouch() {
        return isSeekBarEnabled() && !isBusy();
    }

    /** Whether the slider is switched on (setEnabled). */
    public boolean isSeekBarEnabled() {
        return enabled;
    }

    /** Whether touches are held back from the slider: while locked. */
    public boolean shouldIntercept() {
        return isLocked();
    }

    /** Whether the slider is locked against touches: while the busy dialog shows. */
    public boolean isLocked() {
        return isBusy();
    }

    public boolean isBusy() {
        return busyDialog != null && busyDialog.isShowing();
    }

    public void updateLabel(int value) {
        updateValueText(value);
    }

    /** Shows a progress as the value text; subclasses convert it to the value shown first. */
    public void updateValueText(int progress) {
        setValueText(progress);
    }

    public void setValueText(int value) {
        if (valueText != null) {
            valueText.setText(String.valueOf(value));
        }
    }

    /** Shows the value in the value text (subclasses convert a progress to the value shown). */
    public void setDisplayValue(int value) {
        setValueText(value);
    }

    /** The unit's title (its name above the slider). */
    public void setTitle(@androidx.annotation.StringRes int titleRes) {
        TextView title = unitView.findViewById(R.id.seekBarUnitTitle);
        if (title != null) {
            title.setText(titleRes);
            title.setVisibility(View.VISIBLE);
        }
    }

    /** The slider's colour: its progress. */
    public void setColor(int color) {
        setProgressColor(color);
    }

    /** Same as {@link #setColor(int)}. */
    public void setColorOverride(int color) {
        setColor(color);
    }

    /** The colour of the value text. */
    public void setTextColor(int color) {
        if (valueText != null) {
            valueText.setTextColor(color);
        }
    }

    public void setValueTextVisible(boolean visible) {
        if (valueText != null) {
            valueText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setDefaultMarkVisible(boolean visible) {
        if (defaultMark != null) {
            defaultMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /** Same as setProgress. */
    public void setValue(int value) {
        setProgress(value);
    }

    public void setLevel(int level) {
        setProgress(level);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setLength(int length) {
        setMax(length);
    }

    /** The compact layout: the value text is left out, so the unit takes less room. */
    public void enableCompactMode() {
        if (valueText != null) {
            valueText.setVisibility(View.GONE);
        }
    }

    /** The extended range: the slider runs to twice its usual 100. */
    public void enableExtendedMode() {
        setMax(200);
    }

    /** A two-way slider shows the mark of its default (middle) value. */
    public void setBidirectional(boolean bidirectional) {
        setDefaultMarkVisible(bidirectional);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisibility(int visibility) {
        unitView.setVisibility(visibility);
    }

    /** What a slider is set to besides its value. */
    public enum Flag {
        /** The slider stays hidden whatever its panel shows (a consultation's customer side). */
        MODE_FORCE_HIDE
    }

    private final java.util.EnumSet<Flag> flags = java.util.EnumSet.noneOf(Flag.class);

    public void addFlag(Flag flag) {
        flags.add(flag);
        if (flag == Flag.MODE_FORCE_HIDE) {
            unitView.setVisibility(View.GONE);
        }
    }

    public void removeFlag(Flag flag) {
        flags.remove(flag);
        if (flag == Flag.MODE_FORCE_HIDE) {
            unitView.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasFlag(Flag flag) {
        return flags.contains(flag);
    }

    /** The slider's value: its progress. */
    public int getValue() {
        return getProgress();
    }

    /** Names the slider (its label resource) for accessibility; returns this slider. */
    public SeekBarUnit setLabel(int labelRes) {
        unitView.setContentDescription(unitView.getContext().getString(labelRes));
        return this;
    }

    /** The compact look of the live camera: the slider alone, without its value text and default mark. */
    public void showCompactStyle() {
        setValueTextVisible(false);
        setDefaultMarkVisible(false);
    }

    public void setProgressColor(int color) {
        setProgressColor(seekBar, color);
    }

    /** Tints the progress of any seek bar. */
    public static void setProgressColor(SeekBar seekBar, int color) {
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setProgressBackgroundColor(int color) {
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** The dialog shown while the slider's change is being applied. */
    public void setBusyIndicator(BusyIndicatorDialog dialog) {
        this.busyDialog = dialog;
    }

    public void setBusyDialog(BusyIndicatorDialog dialog) {
        setBusyIndicator(dialog);
    }

    /** Shows or closes the busy dialog, when there is one. */
    public void setBusy(boolean busy) {
        if (busyDialog == null) {
            return;
        }
        if (busy && !busyDialog.isShowing()) {
            busyDialog.show();
        } else if (!busy && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }
    }

    /** The panel's main slider (unit id defaultSeekBar). */
    public abstract static class SeekBarListener extends SeekBarUnit {
        public SeekBarListener(View panelView) {
            super(panelView, R.id.defaultSeekBar);
        }
    }

    /**
     * Listens to a slider on behalf of a bar that has no unit view of its own: while active, each
     * change goes to onProgressChanged (tracking while the finger is down, once more when it
     * lifts), and a change by the user enables the reset button.
     */
    public abstract static class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private final View resetButton;
        private boolean tracking;

        public SeekListener(View resetButton) {
            this.resetButton = resetButton;
        }

        public boolean isActive() {
            return true;
        }

        public void onProgressChanged(int progress, boolean fromUser, boolean trackingTouch) {
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!isActive()) {
                return;
            }
            if (fromUser && resetButton != null) {
                resetButton.setEnabled(true);
            }
            onProgressChanged(progress, fromUser, fromUser && tracking);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            tracking = false;
            if (isActive()) {
                onProgressChanged(bar.getProgress(), true, false);
            }
        }
    }

    /** The panel's second slider (unit id secondSeekBar). */
    public abstract static class ScaledSeekBarUnit extends SeekBarUnit {
        public ScaledSeekBarUnit(View panelView) {
            this(panelView, false);
        }

        public ScaledSeekBarUnit(View panelView, boolean bidirectional) {
            super(panelView, R.id.secondSeekBar, bidirectional);
        }
    }

    /**
     * A two-sided slider (such as left/right or bottom/top): a text label at each end of the unit,
     * in the given text colour, with spoken descriptions for accessibility. The value text shows
     * the value given to setLabelValue, which subclasses may convert from the progress.
     */
    public abstract static class LabeledSeekBarUnit extends SeekBarUnit {
        private final TextView startLabel;
        private final TextView endLabel;

        public LabeledSeekBarUnit(View parentView, int unitViewId, int labelColor) {
            super(parentView, unitViewId, true);
            this.startLabel = unitView.findViewById(R.id.seekBarUnitStartLabel);
            this.endLabel = unitView.findViewById(R.id.seekBarUnitEndLabel);
            setColor(labelColor);
        }

        @Override
        public void updateLabel(int value) {
            setLabelValue(value);
        }

        /** Shows the value in the unit's value text. */
        public void setLabelValue(int value) {
            setValueText(value);
        }

        /** Same as {@link #setLabelValue(int)}. */
        @Override
        public void setDisplayValue(int value) {
            setLabelValue(value);
        }

        /** The texts at the lower (start) and upper (end) end of the slider. */
        public void setSideLabels(CharSequence start, CharSequence end) {
            setLabel(startLabel, start);
            setLabel(endLabel, end);
        }

        /** Same as {@link #setSideLabels(CharSequence, CharSequence)}. */
        public void setLabels(CharSequence start, CharSequence end) {
            setSideLabels(start, end);
        }

        /** What accessibility services say for the two ends. */
        public void setSideDescriptions(CharSequence start, CharSequence end) {
            if (startLabel != null) {
                startLabel.setContentDescription(start);
            }
            if (endLabel != null) {
                endLabel.setContentDescription(end);
            }
        }

        /** Same as {@link #setSideDescriptions(CharSequence, CharSequence)}. */
        public void setContentDescriptions(CharSequence start, CharSequence end) {
            setSideDescriptions(start, end);
        }

        /** Same as {@link #setSideDescriptions(CharSequence, CharSequence)}. */
        public void setLowerCaseLabels(CharSequence start, CharSequence end) {
            setSideDescriptions(start, end);
        }

        /** The text colour of the two end labels. */
        @Override
        public void setColor(int color) {
            if (startLabel != null) {
                startLabel.setTextColor(color);
            }
            if (endLabel != null) {
                endLabel.setTextColor(color);
            }
        }

        /** Same as {@link #setColor(int)}: a later colour replaces the one given at construction. */
        @Override
        public void setColorOverride(int color) {
            setColor(color);
        }

        /** Same as {@link #setProgressBackgroundColor(int)}. */
        public void setProgressBackground(int color) {
            setProgressBackgroundColor(color);
        }

        private static void setLabel(TextView label, CharSequence text) {
            if (label != null) {
                label.setText(text);
                label.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
