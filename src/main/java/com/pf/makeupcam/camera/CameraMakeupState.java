/*
 * The live camera's makeup as it stands: the look applied, or the pattern and SKU item of each
 * feature applied one by one; the skin-care product and the tool chosen; the feature being edited
 * and whether the makeup changed since it was last taken as it is. One state for the camera.
 */
package com.pf.makeupcam.camera;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraMakeupState {
    private static final CameraMakeupState INSTANCE = new CameraMakeupState();

    private final Set<BeautyMode> appliedModes = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<BeautyMode, String> patternGuids = new ConcurrentHashMap<>();
    private final Map<BeautyMode, String> skuItemGuids = new ConcurrentHashMap<>();
    private volatile YMKPrimitiveData.PrimitiveLookData lookData = YMKPrimitiveData.PrimitiveLookData.NONE;
    private volatile BeautyMode selectedMode = BeautyMode.UNDEFINED;
    private volatile String skinCareBrandId = "";
    private volatile String skinCareProductId = "";
    private volatile String toolGuid = "";
    private volatile String toolCategoryId = "";
    private volatile boolean changed;

    private CameraMakeupState() {
    }

    public static CameraMakeupState getInstance() {
        return INSTANCE;
    }

    /** The features applied one by one, in the order they were; none while a look is applied. */
    public Set<BeautyMode> getAppliedModes() {
        synchronized (appliedModes) {
            return new LinkedHashSet<>(appliedModes);
        }
    }

    /** The look applied; NONE when none is. */
    public YMKPrimitiveData.PrimitiveLookData getLookData() {
        return lookData;
    }

    /** The guid of the look applied; "" when none is. */
    public String getLookGuid() {
        return lookData.getGuid();
    }

    /** Applies the look in place of the makeup of each feature. */
    public void applyLook(String lookGuid) {
        clearFeatures();
        lookData = new YMKPrimitiveData.PrimitiveLookData(lookGuid, "", "", YMKPrimitiveData.SourceType.DEFAULT, false);
        changed = true;
    }

    /** The feature being edited. */
    public void selectMode(BeautyMode mode) {
        selectedMode = mode;
    }

    public BeautyMode getSelectedMode() {
        return selectedMode;
    }

    /** The feature's pattern; "" when none is applied. */
    public String getPatternGuid(BeautyMode mode) {
        String guid = patternGuids.get(mode);
        return guid == null ? "" : guid;
    }

    /** Applies the pattern to the feature, in place of any look. */
    public void setPatternGuid(BeautyMode mode, String patternGuid) {
        putFeature(patternGuids, mode, patternGuid);
    }

    /** The feature's SKU item (its colour); "" when none is applied. */
    public String getSkuItemGuid(BeautyMode mode) {
        String guid = skuItemGuids.get(mode);
        return guid == null ? "" : guid;
    }

    /** Applies the SKU item to the feature, in place of any look. */
    public void setSkuItemGuid(BeautyMode mode, String skuItemGuid) {
        putFeature(skuItemGuids, mode, skuItemGuid);
    }

    private void putFeature(Map<BeautyMode, String> guids, BeautyMode mode, String guid) {
        if (guid == null || guid.isEmpty()) {
            guids.remove(mode);
        } else {
            guids.put(mode, guid);
        }
        if (patternGuids.containsKey(mode) || skuItemGuids.containsKey(mode)) {
            appliedModes.add(mode);
        } else {
            appliedModes.remove(mode);
        }
        lookData = YMKPrimitiveData.PrimitiveLookData.NONE;
        changed = true;
    }

    public String getSkinCareProductId() {
        return skinCareProductId;
    }

    public String getSkinCareBrandId() {
        return skinCareBrandId;
    }

    /** The skin-care product chosen, and its brand. */
    public void setSkinCareProduct(String brandId, String productId) {
        skinCareBrandId = brandId == null ? "" : brandId;
        skinCareProductId = productId == null ? "" : productId;
        changed = true;
    }

    /** The makeup tool chosen; "" when none is. */
    public String getToolGuid() {
        return toolGuid;
    }

    public String getToolCategoryId() {
        return toolCategoryId;
    }

    /** Whether the camera shows makeup: a look, or some feature's makeup. */
    public boolean isEnabled() {
        return lookData != YMKPrimitiveData.PrimitiveLookData.NONE || !appliedModes.isEmpty();
    }

    /** The makeup on is now kept as the look of the guid (its features stay on). */
    public void setLookGuid(String lookGuid) {
        lookData = new YMKPrimitiveData.PrimitiveLookData(lookGuid, "", "", lookData.getSourceType(), false);
    }

    /** Where the look comes from (a look the user saved is CUSTOM). */
    public void setLookType(YMKPrimitiveData.SourceType type) {
        lookData = new YMKPrimitiveData.PrimitiveLookData(lookData.getGuid(), "", "", type, false);
    }

    /** Whether the other side of the consultation has the makeup as it is (the same as not changed). */
    public void setLookSynced(boolean synced) {
        changed = !synced;
    }

    /** Whether the makeup changed since it was last taken as it is. */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Takes the look and every feature's makeup off. */
    public void clearMakeup() {
        clearFeatures();
        lookData = YMKPrimitiveData.PrimitiveLookData.NONE;
        changed = true;
    }

    private void clearFeatures() {
        appliedModes.clear();
        patternGuids.clear();
        skuItemGuids.clear();
    }
}
