/*
 * The content server's answer to a file upload, read through Gson: its status, and the result
 * with the address that the uploaded file can be fetched from.
 */
package app.network.response;

public class UploadResponse extends JsonResponseBase {
    public String status;
    public Result result;

    public static class Result {
        public String url;
    }
}
