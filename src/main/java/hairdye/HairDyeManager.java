package hairdye;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the user did with the hair-dye colours in the live camera: the SKU sets changed with the
 * colour picker and those applied since, and the palettes whose colours were reset or saved.
 */
public final class HairDyeManager {
    private static final HairDyeManager INSTANCE = new HairDyeManager();

    private final Set<String> changedSkuSets = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> editedPalettes = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private HairDyeManager() {
    }

    public static HairDyeManager getInstance() {
        return INSTANCE;
    }

    /** The set's colours were changed (and not yet applied). */
    public void markSkuSetChanged(String skuSetGuid) {
        changedSkuSets.add(skuSetGuid);
    }

    /** The set's changed colours were applied. */
    public void markSkuSetApplied(String skuSetGuid) {
        changedSkuSets.remove(skuSetGuid);
    }

    /** Whether the set's colours were changed and not applied since. */
    public boolean isSkuSetChanged(String skuSetGuid) {
        return changedSkuSets.contains(skuSetGuid);
    }

    /** The palette of the SKU went back to its own colours. */
    public void markSkuReset(String skuName, String paletteGuid) {
        editedPalettes.remove(paletteGuid);
    }

    /** The palette of the SKU keeps colours of the user's. */
    public void markSkuSaved(String skuGuid, String paletteGuid) {
        editedPalettes.add(paletteGuid);
    }
}
