/*
 * The items of the live camera's makeup as a look keeps them: the makeup (pattern and SKU item) of
 * each feature applied, or the look applied. A snapshot keeps them as they were when it was taken,
 * so that a look saved later is the makeup that was on.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TemplateItems {
    public static final TemplateItems INSTANCE = new TemplateItems();

    /** How a look is kept: as the user's own look, or as a favourite too. */
    public enum Option {
        CUSTOM,
        FAVORITE
    }

    /** The items as they were: each feature's SKU item (the look's guid when a look was on). */
    public static final class Snapshot {
        public final String lookGuid;
        public final Map<BeautyMode, String> skuItemGuids;

        Snapshot(String lookGuid, Map<BeautyMode, String> skuItemGuids) {
            this.lookGuid = lookGuid;
            this.skuItemGuids = Collections.unmodifiableMap(skuItemGuids);
        }
    }

    private TemplateItems() {
    }

    public Snapshot snapshot() {
        final CameraMakeupState state = CameraMakeupState.getInstance();
        final Map<BeautyMode, String> items = new LinkedHashMap<>();
        for (BeautyMode mode : state.getAppliedModes()) {
            items.put(mode, state.getSkuItemGuid(mode));
        }
        return new Snapshot(state.getLookGuid(), items);
    }

    /** A look is kept as the user's own look, not as a favourite. */
    public static Option getDefaultOption() {
        return Option.CUSTOM;
    }
}
