package helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.List;

import core.NameLookup;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The app's own ("Perfect") items of a feature: its own SKU holds the patterns of several
 * features, so a panel keeps only those of its feature; their shown names come from the name
 * lookup.
 */
public final class ColorFilters {
    private ColorFilters() {
    }

    /** The shown name of one of the app's own patterns. */
    public static final class Entry {
        private final String name;

        Entry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The items of the feature, in order: patterns of another feature are left out; a pattern whose
     * feature is not known, and any other item, stays.
     */
    public static <T> List<T> filter(@NonNull BeautyMode mode, @NonNull List<T> items) {
        final List<T> result = new ArrayList<>();
        for (T item : items) {
            if (item instanceof SkuUnit.PatternSku) {
                final BeautyMode type = ((SkuUnit.PatternSku) item).getType();
                if (type != mode && type != BeautyMode.UNDEFINED) {
                    continue;
                }
            }
            result.add(item);
        }
        return result;
    }

    /** The entry of the app's own pattern with this guid in the feature, or null when it has no shown name. */
    @WorkerThread
    @Nullable
    public static Entry find(@NonNull String guid, @NonNull BeautyMode mode) {
        final NameLookup lookup = NameLookup.find(guid, mode);
        return lookup == null ? null : new Entry(lookup.getLabel());
    }
}
