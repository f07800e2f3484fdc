package skuconfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The names of the packages that are granted a privilege on each synced SKU.
 */
public final class SkuPrivileges {
    private final List<String> names;

    public SkuPrivileges(Collection<String> names) {
        this.names = Collections.unmodifiableList(new ArrayList<>(names));
    }

    public List<String> getNames() {
        return names;
    }
}
