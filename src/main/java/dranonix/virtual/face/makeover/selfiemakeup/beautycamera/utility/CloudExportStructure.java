/*
 * Gson maps the JSON key "export" of each feature's cloud payload into one private field of a
 * shared abstract base, which only exportValue reads. Each feature gets an empty subclass, so
 * every payload parses to its own type while all read their value the same way.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import com.google.gson.annotations.SerializedName;

/**
 * The payloads of the cloud export settings: each tells how one feature exports, as a number
 * ("export").
 */
public final class CloudExportStructure {
    private CloudExportStructure() {
    }

    /**
     * Abstract, so a payload is parsed as one of the feature subclasses below, never as the base.
     */
    public abstract static class ExportPayload {
        /**
         * Stays 0 when a payload has no "export" key, since Gson then leaves the field at its
         * default.
         */
        @SerializedName("export")
        private int export;

        public int exportValue() {
            return export;
        }
    }

    /**
     * This subclass and those that follow add no members; they differ only by type.
     */
    public static final class CloudAgingExportPayload extends ExportPayload {
    }

    public static final class CloudAnimationExportPayload extends ExportPayload {
    }

    public static final class CloudBlemishExportPayload extends ExportPayload {
    }

    public static final class CloudBodyTunerExportPayload extends ExportPayload {
    }

    public static final class CloudConcealerExportPayload extends ExportPayload {
    }

    public static final class CloudEyebagExportPayload extends ExportPayload {
    }

    public static final class CloudEyelashExportPayload extends ExportPayload {
    }

    public static final class CloudLipExportPayload extends ExportPayload {
    }

    public static final class CloudLipPlumperExportPayload extends ExportPayload {
    }

    public static final class CloudPoreExportPayload extends ExportPayload {
    }

    public static final class CloudRemovalExportPayload extends ExportPayload {
    }

    public static final class CloudShineExportPayload extends ExportPayload {
    }

    public static final class CloudTeethWhitenExportPayload extends ExportPayload {
    }

    public static final class CloudWrinkleExportPayload extends ExportPayload {
    }
}
