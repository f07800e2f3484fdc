package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;

/** A group of SKUs offered together (a product line), one GroupItem each. */
public class SkuGroupUnit {

    /** A SKU's identity within its group. */
    public static final class Info {
        private final String guid;
        private final String name;

        public Info(@NonNull String guid, @NonNull String name) {
            this.guid = guid;
            this.name = name;
        }

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }
    }

    /** One SKU of the group. */
    public static final class GroupItem {
        /** No product: the feature's own colours. */
        public static final GroupItem DEFAULT = new GroupItem(new Info("", ""));

        private final Info info;

        public GroupItem(@NonNull Info info) {
            this.info = info;
        }

        public Info getInfo() {
            return info;
        }
    }
}
