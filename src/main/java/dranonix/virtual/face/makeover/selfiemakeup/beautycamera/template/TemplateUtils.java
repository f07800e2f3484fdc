/*
 * Template helpers: the data that process generators are built from, and the content version of
 * the makeup templates that the app reads and asks the server for.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import com.google.common.io.Files;
import com.pf.ymk.model.YMKPrimitiveData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.google.common.io.Files;
import java.io.File;
import java.io.IOException;
import effects.Effect;

public final class TemplateUtils {
    private TemplateUtils() {
    }

    /** A new guid for a look the user makes. */
    public static String createGuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public static class ProcessGeneratorData {
        private final List<Effect> effects;

        public ProcessGeneratorData(List<Effect> effects) {
            this(effects, "");
        }

        public List<Effect> getEffects() {
            return effects;
        }

        /** The template folder being written, ending with a separator; files the template names go under it. */
        private final String basePath;

        public ProcessGeneratorData(List<Effect> effects, String basePath) {
            this.effects = Collections.unmodifiableList(effects);
            this.basePath = basePath;
        }

        public String getBasePath() {
            return basePath;
        }
    }

    /**
     * Stores a downloaded look as one of the device's looks (SourceType.DOWNLOAD), under its
     * metadata's name, else the name in its look.json, with the metadata's thumbnail; gives its guid.
     */
    public static final com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.LookDownloader.Converter<String> LOOK_CONVERTER = (metadata, folder) -> {
        String name = metadata.getName();
        File description = new File(folder, "look.json");
        if (name.isEmpty() && description.isFile()) {
            name = new org.json.JSONObject(Files.asCharSource(description, java.nio.charset.StandardCharsets.UTF_8).read()).optString("name");
        }
        android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getWritableDatabase2();
        if (db == null) {
            throw new IllegalStateException("no database");
        }
        database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData(metadata.getGuid(), name,
                metadata.getThumbnailUri().toString(), YMKPrimitiveData.SourceType.DOWNLOAD, false));
        return metadata.getGuid();
    };

    /** The content version of the templates that this app reads. */
    public static final float VERSION = 8.0f;
    /** The version that the cached makeup tree must have been stored with to be used. */
    public static float templateVersion = VERSION;

    /** The position of the palette's variant that draws this mask, or -1. */
    public static int findMaskIndex(PanelDataCenter.Palette palette, YMKPrimitiveData.Mask mask) {
        return palette.indexOfMask(mask);
    }

    /** Creates the folder at path, with its parents; true when it exists afterwards. */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Copies the file at filePath into folderPath under the same name. */
    public static void copyToFolder(String filePath, String folderPath) throws IOException {
        File source = new File(filePath);
        Files.copy(source, new File(folderPath, source.getName()));
    }

    /** The template version that SKU records are stored for. */
    public static final float SKU_TEMPLATE_VERSION = VERSION;

    /** The version of the makeup content that the app reads, which content requests name. */
    public static final float MAKEUP_VERSION = VERSION;

    /** Whether the templates on the device were made for an older template version than this one. */
    public static boolean needsUpdate() {
        return com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper.getSkuTemplateVersion() < SKU_TEMPLATE_VERSION;
    }

    /** The outcome of loading a template into the database: the exception it failed with, or null. */
    public static final class InsertResult {
        private final Exception exception;

        public InsertResult(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }

    /** The original look: the face as it is, no makeup. */
    public static com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData createDefaultLook() {
        return new com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData(PanelDataCenter.DEFAULT_LOOK_GUID, "", "",
                com.pf.ymk.model.YMKPrimitiveData.SourceType.DEFAULT, false);
    }

    /** Where the item comes from, as its metadata names it ("sourceType"); DEFAULT when unnamed or unknown. */
    public static YMKPrimitiveData.SourceType getSourceType(
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata metadata) {
        return new YMKPrimitiveData.MakeupItem(metadata.json).getSourceType();
    }

    /**
     * The name of a look saved during a one-on-one consultation: when it was saved and how many
     * features it makes up (or the look it was).
     */
    public static io.reactivex.Single<String> generateOneOnOneLookName(com.torletro.youcammakeup.kernelctrl.networktaskmanager.TemplateItems.Snapshot snapshot) {
        return io.reactivex.Single.fromCallable(() -> {
            final String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
            return snapshot.skuItemGuids.isEmpty() && !snapshot.lookGuid.isEmpty()
                    ? "1-on-1 " + time + " (" + snapshot.lookGuid + ")"
                    : "1-on-1 " + time + " (" + snapshot.skuItemGuids.size() + ")";
        });
    }
}
