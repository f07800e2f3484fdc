package colorbackup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import shape.BrowShapeData;

/**
 * The eyebrow colours and shape as they were before the colour picker changed them, one backup for
 * each palette and pattern pair, so that a reset or a compare can show the original. Kept in memory
 * for the life of the app (ColorStore).
 */
public final class BackupManager extends ColorStore<BackupManager.Backup> {
    private static final BackupManager INSTANCE = new BackupManager();

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    public boolean hasBackup(String paletteGuid, String patternGuid) {
        return contains(paletteGuid, patternGuid);
    }

    /** The backup of the pair, or null. */
    @Nullable
    public Backup getBackup(String paletteGuid, String patternGuid) {
        return find(paletteGuid, patternGuid);
    }

    /** The colours of the pair's backup; empty without one. */
    @NonNull
    public List<YMKPrimitiveData.Color> getBackupColors(String paletteGuid, String patternGuid) {
        Backup backup = find(paletteGuid, patternGuid);
        return backup == null ? ImmutableList.of() : backup.getColors();
    }

    /** The first backup saved for the palette with any pattern, or null. */
    @Nullable
    public Backup getPaletteBackup(String paletteGuid) {
        return first(paletteGuid);
    }

    /** Every backup of the palette, whatever the pattern. */
    @NonNull
    public List<Backup> findBackup(String paletteGuid) {
        return all(paletteGuid);
    }

    /** Saves the backup, in place of an earlier one of the same pair. */
    public void saveBackup(@NonNull Backup backup) {
        put(backup);
    }

    /** Drops the pair's backup. */
    public void clearBackup(String paletteGuid, String patternGuid) {
        removeEntry(paletteGuid, patternGuid);
    }

    /** Drops every backup of the palette. */
    public void removeBackup(String paletteGuid) {
        removeAll(paletteGuid);
    }

    /** The colours and shape of one palette and pattern pair before they were changed. */
    public static final class Backup extends ColorStore.Entry<YMKPrimitiveData.Color> {
        private final BrowShapeData.Params shapeParams;

        private Backup(Builder builder) {
            super(builder);
            shapeParams = builder.shapeParams;
        }

        public BrowShapeData.Params getShapeParams() {
            return shapeParams;
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.Color, Backup, Builder> {
            private BrowShapeData.Params shapeParams;

            public Builder setShapeParams(BrowShapeData.Params shapeParams) {
                this.shapeParams = shapeParams;
                return this;
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public Backup build() {
                return new Backup(this);
            }
        }
    }
}
