package chooser;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The colour choosers of a palette row: one view per palette colour, of which one may be selected
 * (activated). Each chooser shows the row's colour at its place (setColors); past the row's colours,
 * the current chooser (the index) shows the picked colour and the others the default colour at their
 * place, if any. A tap on a chooser tells the listener: a tap on the selected one lets it go (and
 * clears the selection), a tap on another asks to select it.
 */
public final class BlushPanel {
    /** Told when a chooser is tapped. */
    public interface Listener {
        /** @param unselected whether the tap let go of the selected chooser */
        void onChanged(int position, boolean unselected);
    }

    private final List<View> choosers = new ArrayList<>();
    private final List<YMKPrimitiveData.EyebrowDataSet> defaultColors;
    private List<YMKPrimitiveData.EyebrowDataSet> colors = Collections.emptyList();
    @Nullable
    private final Listener listener;
    private int selection = -1;
    private int index = -1;
    @Nullable
    private YMKPrimitiveData.EyebrowDataSet selectedColor;

    private BlushPanel(Builder builder) {
        defaultColors = builder.secondaryColors;
        listener = builder.listener;
        for (Integer id : builder.primaryColors) {
            final View chooser = builder.view.findViewById(id);
            if (chooser != null) {
                final int position = choosers.size();
                chooser.setOnClickListener(v -> onChooserClicked(position));
                choosers.add(chooser);
            }
        }
        if (!builder.selectedColors.isEmpty()) {
            selection = builder.selectedColors.get(0);
        }
        refresh();
    }

    private void onChooserClicked(int position) {
        final boolean unselected = position == selection;
        if (unselected) {
            selection = -1;
            refresh();
        }
        if (listener != null) {
            listener.onChanged(position, unselected);
        }
    }

    /** The colour that the current chooser shows; null shows its default. */
    public void setSelectedColor(@Nullable YMKPrimitiveData.EyebrowDataSet color) {
        selectedColor = color;
        refresh();
    }

    /** The row's colours, in palette order: the colours that the row puts on the photo. */
    public void setColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        this.colors = new ArrayList<>(colors);
        refresh();
    }

    /** Which chooser shows the picked colour. */
    public void setIndex(int index) {
        this.index = index;
        refresh();
    }

    /** Selects the chooser at position; -1 selects none. */
    public void setSelection(int position) {
        selection = position;
        refresh();
    }

    /** Shows each chooser's colour and whether it is selected. */
    public void refresh() {
        for (int i = 0; i < choosers.size(); i++) {
            final View chooser = choosers.get(i);
            final YMKPrimitiveData.EyebrowDataSet color = i < colors.size() ? colors.get(i)
                    : i == index && selectedColor != null ? selectedColor
                    : i < defaultColors.size() ? defaultColors.get(i) : null;
            if (color != null) {
                final GradientDrawable fill = new GradientDrawable();
                fill.setShape(GradientDrawable.OVAL);
                fill.setColor(color.getColor());
                chooser.setBackground(fill);
            }
            chooser.setActivated(i == selection);
        }
    }

    public static final class Builder {
        private final View view;
        private List<Integer> primaryColors = Collections.emptyList();
        private List<YMKPrimitiveData.EyebrowDataSet> secondaryColors = Collections.emptyList();
        private List<Integer> selectedColors = Collections.emptyList();
        private Listener listener;

        /** The row, which holds the chooser views. */
        public Builder(@NonNull View view) {
            this.view = view;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /** The ids of the chooser views, in palette order. */
        public Builder setPrimaryColors(@NonNull List<Integer> chooserIds) {
            primaryColors = new ArrayList<>(chooserIds);
            return this;
        }

        /** The colours the choosers show by default, in palette order. */
        public Builder setSecondaryColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            secondaryColors = new ArrayList<>(colors);
            return this;
        }

        /** The chooser selected at first (the first position given); none when empty. */
        public Builder setSelectedColors(@NonNull List<Integer> positions) {
            selectedColors = new ArrayList<>(positions);
            return this;
        }

        public BlushPanel build() {
            return new BlushPanel(this);
        }
    }
}
