package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import com.pf.ymk.model.ItemSubType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The makeup and retouch settings of one photo edit: the slider value of each feature sub-item
 * (0 when untouched).
 */
public class MakeupState {

    private final Map<ItemSubType, Integer> values = new EnumMap<>(ItemSubType.class);

    public MakeupState() {
    }

    public MakeupState(MakeupState other) {
        values.putAll(other.values);
        lookGuid = other.lookGuid;
        lookParameters = other.lookParameters;
    }

    public int getValue(ItemSubType subType) {
        Integer value = values.get(subType);
        return value == null ? 0 : value;
    }

    public void setValue(ItemSubType subType, int value) {
        if (value == 0) {
            values.remove(subType);
        } else {
            values.put(subType, value);
        }
    }

    /** Whether nothing is changed from the photo as taken. */
    public boolean isDefault() {
        return values.isEmpty();
    }

    // --- part: ui ---

    /** The look this state applies; null when it applies none. */
    @androidx.annotation.Nullable
    private String lookGuid;

    @androidx.annotation.Nullable
    private com.torletro.youcammakeup.jniproxy.UILookParameters lookParameters;

    @androidx.annotation.Nullable
    public String getLookGuid() {
        return lookGuid;
    }

    public void setLookGuid(@androidx.annotation.Nullable String lookGuid) {
        this.lookGuid = lookGuid;
    }

    /** The settings the look hands the beautifier; null when the look has none. */
    @androidx.annotation.Nullable
    public com.torletro.youcammakeup.jniproxy.UILookParameters getLookParameters() {
        return lookParameters;
    }

    public void setLookParameters(@androidx.annotation.Nullable com.torletro.youcammakeup.jniproxy.UILookParameters lookParameters) {
        this.lookParameters = lookParameters;
    }
}
