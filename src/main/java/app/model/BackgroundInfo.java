package app.model;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import backgrounds.BackgroundModel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.background.BackgroundUsageType;

/**
 * A background that can be put behind the person: its guid, the folder its files are in, who may
 * use it, and its metadata (JSON: "thumbnail" and the "background_sticker" files, each with a
 * "file_name").
 */
public final class BackgroundInfo extends BackgroundModel {
    public final String folder;
    public final BackgroundUsageType usageType;
    public final String metadata;
    public final int version;

    private BackgroundInfo(Builder builder) {
        super(builder.guid);
        folder = builder.folder;
        usageType = builder.usageType;
        metadata = builder.metadata;
        version = builder.version;
    }

    /** The background's image: the first background sticker's file in the folder; null when the metadata names none. */
    @Nullable
    @Override
    public String getPath() {
        return getFilePath();
    }

    @Nullable
    public String getFilePath() {
        try {
            JSONArray stickers = new JSONObject(metadata).optJSONArray("background_sticker");
            JSONObject first = stickers == null ? null : stickers.optJSONObject(0);
            String fileName = first == null ? "" : first.optString("file_name", "");
            return fileName.isEmpty() ? null : new File(folder, fileName).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Builder {
        private String guid = "";
        private String folder = "";
        private BackgroundUsageType usageType = BackgroundUsageType.FREE;
        private String metadata = "{}";
        private int version;

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setUsageType(BackgroundUsageType usageType) {
            this.usageType = usageType;
            return this;
        }

        public Builder setMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public BackgroundInfo build() {
            return new BackgroundInfo(this);
        }
    }
}
