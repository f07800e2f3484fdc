package colorbackup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import shape.BrowShapeData;

/**
 * The eyebrow colours and shape as they were before the colour picker changed them, one backup for
 * each palette and pattern pair, so that a reset or a compare can show the original. Kept in memory
 * for the life of the app.
 */
public final class BackupManager {
    private static final BackupManager INSTANCE = new BackupManager();

    /** Backups by palette guid, then pattern guid, in the order they were saved. */
    private final Map<String, Map<String, Backup>> backups = new LinkedHashMap<>();

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasBackup(String paletteGuid, String patternGuid) {
        return getBackup(paletteGuid, patternGuid) != null;
    }

    /** The backup of the pair, or null. */
    @Nullable
    public synchronized Backup getBackup(String paletteGuid, String patternGuid) {
        Map<String, Backup> byPattern = backups.get(paletteGuid);
        return byPattern == null ? null : byPattern.get(patternGuid);
    }

    /** The colours of the pair's backup; empty without one. */
    @NonNull
    public synchronized List<YMKPrimitiveData.Color> getBackupColors(String paletteGuid, String patternGuid) {
        Backup backup = getBackup(paletteGuid, patternGuid);
        return backup == null ? ImmutableList.of() : backup.getColors();
    }

    /** The first backup saved for the palette with any pattern, or null. */
    @Nullable
    public synchronized Backup getPaletteBackup(String paletteGuid) {
        Map<String, Backup> byPattern = backups.get(paletteGuid);
        return byPattern == null || byPattern.isEmpty() ? null : byPattern.values().iterator().next();
    }

    /** Every backup of the palette, whatever the pattern. */
    @NonNull
    public synchronized List<Backup> findBackup(String paletteGuid) {
        Map<String, Backup> byPattern = backups.get(paletteGuid);
        return byPattern == null ? new ArrayList<>() : new ArrayList<>(byPattern.values());
    }

    /** Saves the backup, in place of an earlier one of the same pair. */
    public synchronized void saveBackup(@NonNull Backup backup) {
        Map<String, Backup> byPattern = backups.get(backup.getPaletteGuid());
        if (byPattern == null) {
            byPattern = new LinkedHashMap<>();
            backups.put(backup.getPaletteGuid(), byPattern);
        }
        byPattern.put(backup.getPatternGuid(), backup);
    }

    /** Drops the pair's backup. */
    public synchronized void clearBackup(String paletteGuid, String patternGuid) {
        Map<String, Backup> byPattern = backups.get(paletteGuid);
        if (byPattern != null) {
            byPattern.remove(patternGuid);
            if (byPattern.isEmpty()) {
                backups.remove(paletteGuid);
            }
        }
    }

    /** Drops every backup of the palette. */
    public synchronized void removeBackup(String paletteGuid) {
        backups.remove(paletteGuid);
    }

    /** The colours and shape of one palette and pattern pair before they were changed. */
    public static final class Backup {
        private final BeautyMode beautyMode;
        private final String paletteGuid;
        private final String patternGuid;
        private final List<YMKPrimitiveData.Color> colors;
        private final BrowShapeData.Params shapeParams;

        private Backup(Builder builder) {
            beautyMode = builder.beautyMode;
            paletteGuid = Objects.requireNonNull(builder.paletteGuid, "paletteGuid");
            patternGuid = Objects.requireNonNull(builder.patternGuid, "patternGuid");
            colors = builder.colors == null ? ImmutableList.of() : ImmutableList.copyOf(builder.colors);
            shapeParams = builder.shapeParams;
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

        public List<YMKPrimitiveData.Color> getColors() {
            return colors;
        }

        public BrowShapeData.Params getShapeParams() {
            return shapeParams;
        }

        public static final class Builder {
            private BeautyMode beautyMode;
            private String paletteGuid;
            private String patternGuid;
            private List<YMKPrimitiveData.Color> colors;
            private BrowShapeData.Params shapeParams;

            public Builder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            public Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public Builder setColors(List<YMKPrimitiveData.Color> colors) {
                this.colors = colors;
                return this;
            }

            public Builder setShapeParams(BrowShapeData.Params shapeParams) {
                this.shapeParams = shapeParams;
                return this;
            }

            public Backup build() {
                return new Backup(this);
            }
        }
    }
}
