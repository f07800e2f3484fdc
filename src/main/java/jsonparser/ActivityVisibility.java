package jsonparser;

import app.network.response.JsonResponseBase;

import response.BrandStoreSettingResponse;

/** Reads a cached brand store setting back from its JSON text with the shared converter. */
public final class ActivityVisibility {
    private static final ActivityVisibility INSTANCE = new ActivityVisibility();

    public static ActivityVisibility getInstance() {
        return INSTANCE;
    }

    public Object fromJson(String json) {
        return JsonResponseBase.CONVERTER.fromJson(json, BrandStoreSettingResponse.class);
    }
}
