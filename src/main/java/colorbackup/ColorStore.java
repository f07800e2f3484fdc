package colorbackup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The colours of a feature's palette and pattern pairs as they were before the colour picker
 * changed them, kept in memory for the life of the app, so that a panel can compare with them,
 * reset to them, and write them once the user keeps the change. One entry for each pair; the
 * entries of a palette stay in the order they were put. The panels' stores name their entries and
 * calls each in their own way.
 *
 * @param <E> the store's entry
 */
public class ColorStore<E extends ColorStore.Entry<?>> {
    /** Entries by palette guid, then pattern guid. */
    private final Map<String, Map<String, E>> entries = new LinkedHashMap<>();

    public synchronized boolean contains(String paletteGuid, String patternGuid) {
        return find(paletteGuid, patternGuid) != null;
    }

    /** The pair's entry, or null. */
    @Nullable
    public synchronized E find(String paletteGuid, String patternGuid) {
        Map<String, E> byPattern = entries.get(paletteGuid);
        return byPattern == null ? null : byPattern.get(patternGuid);
    }

    /** The palette's first entry, whatever its pattern, or null. */
    @Nullable
    public synchronized E first(String paletteGuid) {
        Map<String, E> byPattern = entries.get(paletteGuid);
        return byPattern == null || byPattern.isEmpty() ? null : byPattern.values().iterator().next();
    }

    /** Every entry of the palette. */
    @NonNull
    public synchronized List<E> all(String paletteGuid) {
        Map<String, E> byPattern = entries.get(paletteGuid);
        return byPattern == null ? new ArrayList<>() : new ArrayList<>(byPattern.values());
    }

    /** Puts the entry in place of an earlier one of the same pair. */
    public synchronized void put(@NonNull E entry) {
        store(entry.getPaletteGuid(), entry.getPatternGuid(), entry);
    }

    /** Puts the entry under the given pair. */
    public synchronized void store(@NonNull String paletteGuid, @NonNull String patternGuid, @NonNull E entry) {
        Map<String, E> byPattern = entries.get(paletteGuid);
        if (byPattern == null) {
            byPattern = new LinkedHashMap<>();
            entries.put(paletteGuid, byPattern);
        }
        byPattern.put(patternGuid, entry);
    }

    /** Drops the pair's entry. */
    public synchronized void removeEntry(String paletteGuid, String patternGuid) {
        Map<String, E> byPattern = entries.get(paletteGuid);
        if (byPattern != null) {
            byPattern.remove(patternGuid);
            if (byPattern.isEmpty()) {
                entries.remove(paletteGuid);
            }
        }
    }

    /** Drops every entry of the palette. */
    public synchronized void removeAll(String paletteGuid) {
        entries.remove(paletteGuid);
    }

    /** One pair's colours, with the feature they belong to. */
    public static class Entry<C> {
        private final BeautyMode beautyMode;
        private final String paletteGuid;
        private final String patternGuid;
        private final List<C> colors;

        protected Entry(Builder<C, ?, ?> builder) {
            beautyMode = builder.beautyMode;
            paletteGuid = Objects.requireNonNull(builder.paletteGuid, "paletteGuid");
            patternGuid = Objects.requireNonNull(builder.patternGuid, "patternGuid");
            colors = builder.colors == null ? ImmutableList.of() : ImmutableList.copyOf(builder.colors);
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public List<C> getColors() {
            return colors;
        }
    }

    /** Builds an entry; B is the builder itself, E what it builds. */
    public abstract static class Builder<C, E extends Entry<C>, B extends Builder<C, E, B>> {
        private BeautyMode beautyMode;
        private String paletteGuid;
        private String patternGuid;
        private List<? extends C> colors;

        public B setBeautyMode(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
            return self();
        }

        public B setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
            return self();
        }

        public B setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return self();
        }

        public B setColors(List<? extends C> colors) {
            this.colors = colors;
            return self();
        }

        protected abstract B self();

        public abstract E build();
    }
}
