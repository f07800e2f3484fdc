package metadata;

import app.network.response.ApiResponse;

/** The answer of a makeup-metadata call: the server's answer (its items, a MakeupItemsResponse). */
public final class MakeupMetadataResponse {
    public final ApiResponse response;

    public MakeupMetadataResponse(ApiResponse response) {
        this.response = response;
    }
}
