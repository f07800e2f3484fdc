/*
 * Carries a downloaded item's use request to the editor and back out again. Callers build a
 * UseTemplate with its Builder and put it in an intent under EXTRA_DOWNLOADED_TEMPLATE. The
 * receiving screen reads it with getUseTemplate or queryUseTemplate, or reads it once with
 * takeUseTemplate, which also strips it from the intent. Separate setters write per-intent boolean
 * extras and process-wide flags.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

/**
 * A downloaded look or product that the editor is asked to use: the request travels as a
 * {@link UseTemplate} in the screen's intent (extra EXTRA_KEY_DOWNLOADED_TEMPLATE); the flags of
 * where a download started travel as boolean extras; whether a request waits, is in use or was
 * handled is kept for the process.
 */
public final class DownloadUseUtils {
    /**
     * The value stored under this key is a UseTemplate; any other value found under it is read
     * back as no request.
     */
    public static final String EXTRA_DOWNLOADED_TEMPLATE = "EXTRA_KEY_DOWNLOADED_TEMPLATE";
    public static final String EXTRA_FROM_PANEL = "DOWNLOAD_USE_FROM_PANEL";
    public static final String EXTRA_ACCESSORY_DOWNLOAD = "DOWNLOAD_USE_ACCESSORY";
    public static final String EXTRA_DOWNLOAD_USE = "DOWNLOAD_USE";

    /**
     * Volatile because the setters may run on any thread; each write is seen by the next read on
     * another thread. All but downloadEnabled start false.
     */
    private static volatile boolean pending;
    private static volatile boolean inUse;
    private static volatile boolean downloadEnabled = true;
    private static volatile boolean useTemplateHandled;

    private DownloadUseUtils() {
    }

    /** What to open and apply: the look or product, its feature and where it came from. */
    public static final class UseTemplate implements Serializable {
        /**
         * A fixed id lets a template that was serialized into an intent's extras be read back by
         * the same class.
         */
        private static final long serialVersionUID = 1L;

        public final String guid;
        public final String subGuid;
        public final MakeupMode makeupMode;
        public final BeautyMode beautyMode;
        public final ItemSubType itemSubType;
        public final String patternGuid;
        public final String paletteGuid;
        public final boolean applyNow;
        public final boolean fromPack;
        public final String packGuid;

        /**
         * Copies the builder's values at build time, so later changes to the builder leave an
         * already built template unchanged.
         */
        UseTemplate(Builder builder) {
            guid = builder.guid;
            subGuid = builder.subGuid;
            makeupMode = builder.makeupMode;
            beautyMode = builder.beautyMode;
            itemSubType = builder.itemSubType;
            patternGuid = builder.patternGuid;
            paletteGuid = builder.paletteGuid;
            applyNow = builder.applyNow;
            fromPack = builder.fromPack;
            packGuid = builder.packGuid;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public static final class Builder {
            /**
             * Unset fields default to "" or the UNDEFINED/NONE enum value, so a bare build() holds
             * no nulls; the setters do not check for null, so a caller can still store one.
             */
            private String guid = "";
            private String subGuid = "";
            private MakeupMode makeupMode = MakeupMode.UNDEFINED;
            private BeautyMode beautyMode = BeautyMode.UNDEFINED;
            private ItemSubType itemSubType = ItemSubType.NONE;
            private String patternGuid = "";
            private String paletteGuid = "";
            private boolean applyNow;
            private boolean fromPack;
            private String packGuid = "";

            public Builder setGuid(String guid) {
                this.guid = guid;
                return this;
            }

            public Builder setSubGuid(String subGuid) {
                this.subGuid = subGuid;
                return this;
            }

            public Builder setMakeupMode(MakeupMode makeupMode) {
                this.makeupMode = makeupMode;
                return this;
            }

            public Builder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            public Builder setItemSubType(ItemSubType itemSubType) {
                this.itemSubType = itemSubType;
                return this;
            }

            public Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public Builder setApplyNow(boolean applyNow) {
                this.applyNow = applyNow;
                return this;
            }

            public Builder setFromPack(boolean fromPack) {
                this.fromPack = fromPack;
                return this;
            }

            public Builder setPackGuid(String packGuid) {
                this.packGuid = packGuid;
                return this;
            }

            /**
             * Each call makes a new template from the current values, so one builder can produce
             * several templates that differ by a setter or two.
             */
            public UseTemplate build() {
                return new UseTemplate(this);
            }
        }
    }

    /** The request in the activity's intent; null when there is none. */
    @Nullable
    public static UseTemplate getUseTemplate(@Nullable Activity activity) {
        // A null activity and an activity without an intent both give no request.
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_DOWNLOADED_TEMPLATE);
        // The instanceof test turns both a missing extra (null) and a value of another type into
        // null instead of a ClassCastException.
        return extra instanceof UseTemplate ? (UseTemplate) extra : null;
    }

    /** The request, taken out of the intent so that it is used once; null when there is none. */
    @Nullable
    public static UseTemplate takeUseTemplate(@Nullable Activity activity) {
        // Reading must come before clearing. In the reverse order the extra would already be gone,
        // and every call would return null.
        UseTemplate template = getUseTemplate(activity);
        clearUseTemplate(activity);
        return template;
    }

    public static void clearUseTemplate(@Nullable Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent != null) {
            // Removes the extra from the activity's own intent, so later getUseTemplate calls on
            // that activity return null.
            intent.removeExtra(EXTRA_DOWNLOADED_TEMPLATE);
        }
    }

    /** The request, read when subscribed to; the reference holds null when there is none. */
    public static Single<AtomicReference<UseTemplate>> queryUseTemplate(final Activity activity) {
        // Wrapped in a reference because an RxJava 2 Single cannot emit null; a missing request
        // arrives as a reference holding null rather than as an error.
        return Single.fromCallable(() -> new AtomicReference<>(getUseTemplate(activity)));
    }

    public static void putFromPanelFlag(Intent intent, boolean fromPanel) {
        // The intent must not be null; each of these three setters writes one boolean under its
        // key and overwrites any earlier value.
        intent.putExtra(EXTRA_FROM_PANEL, fromPanel);
    }

    public static void markAccessoryDownload(Intent intent, boolean accessory) {
        intent.putExtra(EXTRA_ACCESSORY_DOWNLOAD, accessory);
    }

    public static void setDownloadUse(Intent intent, boolean use) {
        intent.putExtra(EXTRA_DOWNLOAD_USE, use);
    }

    /**
     * These setters only store the flag; the new value replaces the old one for the rest of the
     * process.
     */
    public static void setPending(boolean value) {
        pending = value;
    }

    public static void setInUse(boolean value) {
        inUse = value;
    }

    public static void setDownloadEnabled(boolean value) {
        downloadEnabled = value;
    }

    public static void setUseTemplateHandled(boolean value) {
        useTemplateHandled = value;
    }
}
