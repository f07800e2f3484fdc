package com.torletro.beautycircle.model;

import com.perfectcorp.model.Model;

/**
 * The cloud album server's answers.
 */
public final class Cloud {

    private Cloud() {
    }

    /** The account's cloud storage: bytes used of the total. */
    public static class Config extends Model {
        public long used;
        public long totalSize;
    }

    /** Where saved photos go on versions before Android 10. */
    public static String sSavePhotoPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getPath();

    /** One stored file of an album entry: its address and when it was made. */
    public static class FileInfo extends Model {
        public String downloadUrl;
        public Long createdTime;
    }

    /** An album entry: its metadata (JSON text), look, image, video and edited ("after") files. */
    public static class GetCloudFileResult extends Model {
        public String metadata;
        public FileInfo look;
        public FileInfo image;
        public FileInfo video;
        public FileInfo after;
    }

    /** The answer to a create or delete. */
    public static class CreateDeleteResult extends Model {
        public String status;
    }
}
