package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/**
 * The entries of a live-camera look panel's list: a look known by its catalogue metadata, or by
 * its guid alone.
 */
public final class LookEffectItem {
    private LookEffectItem() {
    }

    /** A look of the list, by guid. */
    public abstract static class PellaLiaBase {
        @NonNull
        public final String guid;

        protected PellaLiaBase(@NonNull String guid) {
            this.guid = guid;
        }

        @NonNull
        public String getGuid() {
            return guid;
        }

        /** The look's catalogue metadata, or null when only its guid is known. */
        @Nullable
        public abstract MakeupItemMetadata getMetadata();
    }

    /** A look the catalogue describes. */
    public static final class MetadataPellaLia extends PellaLiaBase {
        @NonNull
        public final MakeupItemMetadata metadata;

        public MetadataPellaLia(@NonNull MakeupItemMetadata metadata) {
            super(metadata.getGuid());
            this.metadata = metadata;
        }

        @NonNull
        @Override
        public MakeupItemMetadata getMetadata() {
            return metadata;
        }
    }

    /** A look known by its guid alone (stored on the device). */
    public static final class GuidPellaLia extends PellaLiaBase {
        public GuidPellaLia(@NonNull String guid) {
            super(guid);
        }

        @Nullable
        @Override
        public MakeupItemMetadata getMetadata() {
            return null;
        }
    }
}
