/*
 * The content server's answer to the upload-info call: the id under which the next AI beauty
 * advisor upload files its photo ("fileId" of the result).
 */
package network;

import java.io.IOException;

import org.json.JSONException;

import app.network.response.ApiResponse;

public class UploadInfoResponse extends ApiResponse {
    private final UploadInfo uploadInfo;

    public UploadInfoResponse(String response) throws IOException, JSONException {
        super(response);
        uploadInfo = new UploadInfo(body == null ? "" : body.optString("fileId", ""));
    }

    public UploadInfo uploadInfo() {
        return uploadInfo;
    }

    /** What the server handed out for one upload. */
    public static final class UploadInfo {
        public final String fileId;

        public UploadInfo(String fileId) {
            this.fileId = fileId;
        }
    }
}
