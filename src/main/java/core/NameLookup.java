/*
 * The shown names of patterns whose name comes from a lookup rather than from the pattern itself
 * (wigs), as the local pattern table keeps them.
 */
package core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;

import database.PatternDao;

public final class NameLookup {
    private final String label;

    private NameLookup(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The looked-up name of a feature's pattern, or null when it has none. */
    @WorkerThread
    @Nullable
    public static NameLookup find(@NonNull String guid, @NonNull BeautyMode mode) {
        final String label = PatternDao.queryLabel(DatabaseAccess.getReadableDatabase(), mode.name(), guid);
        return label == null ? null : new NameLookup(label);
    }
}
