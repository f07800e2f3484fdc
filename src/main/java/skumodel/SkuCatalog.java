package skumodel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalog of products that the one-brand panels' tag row offers: for each feature type (a
 * set), the products (items) of that type by name.
 */
public final class SkuCatalog {
    private final Result result;

    public SkuCatalog(@NonNull List<SetEntry> sets) {
        this.result = new Result(sets);
    }

    public Result getResult() {
        return result;
    }

    public static final class Result {
        private final List<SetEntry> sets;

        Result(List<SetEntry> sets) {
            this.sets = Collections.unmodifiableList(new ArrayList<>(sets));
        }

        public List<SetEntry> getSets() {
            return sets;
        }
    }

    /** The products of one feature type. */
    public static final class SetEntry {
        private final String type;
        private final List<ItemEntry> items;

        public SetEntry(@NonNull String type, @NonNull List<ItemEntry> items) {
            this.type = type;
            this.items = Collections.unmodifiableList(new ArrayList<>(items));
        }

        public String getType() {
            return type;
        }

        public List<ItemEntry> getItems() {
            return items;
        }
    }

    /** One product: its SKU guid, its name and its sub-item type ("" for none). */
    public static final class ItemEntry {
        private final String guid;
        private final String name;
        private final String subType;

        public ItemEntry(@NonNull String guid, @NonNull String name, @NonNull String subType) {
            this.guid = guid;
            this.name = name;
            this.subType = subType;
        }

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }

        public String getSubType() {
            return subType;
        }
    }
}
