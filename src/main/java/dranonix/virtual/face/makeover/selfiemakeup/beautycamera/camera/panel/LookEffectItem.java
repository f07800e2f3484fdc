package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/**
 * An entry of a live-camera look panel's list: a look known by its catalogue metadata, or by its
 * guid alone; whether it is a favourite, must be bought, was tried on, and can be used.
 */
public interface LookEffectItem {
    /** The look's guid. */
    String getId();

    boolean isFavorite();

    void setFavorite(boolean favorite);

    /** Whether the look is sold (a premium look of the catalogue) rather than free. */
    boolean isPurchasable();

    /** Whether the look is being tried on now (the panel applied it on the camera). */
    boolean isPreviewed();

    /** Whether the look can be used: it names a look. */
    boolean isAvailable();

    /** A look of the list, by guid. */
    abstract class PellaLiaBase implements LookEffectItem {
        @NonNull
        public final String guid;
        private boolean favorite;
        private boolean previewed;

        protected PellaLiaBase(@NonNull String guid) {
            this.guid = guid;
        }

        @NonNull
        public String getGuid() {
            return guid;
        }

        @Override
        public String getId() {
            return guid;
        }

        @Override
        public boolean isFavorite() {
            return favorite;
        }

        @Override
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        @Override
        public boolean isPurchasable() {
            final MakeupItemMetadata metadata = getMetadata();
            return metadata != null && "premium".equals(metadata.json.optString("type"));
        }

        @Override
        public boolean isPreviewed() {
            return previewed;
        }

        public void setPreviewed(boolean previewed) {
            this.previewed = previewed;
        }

        @Override
        public boolean isAvailable() {
            return !guid.isEmpty();
        }

        /** The look's catalogue metadata, or null when only its guid is known. */
        @Nullable
        public abstract MakeupItemMetadata getMetadata();
    }

    /** A look the catalogue describes. */
    final class MetadataPellaLia extends PellaLiaBase {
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
    final class GuidPellaLia extends PellaLiaBase {
        /** The look's stored name; its guid when none is known. */
        @NonNull
        public final String name;

        public GuidPellaLia(@NonNull String guid) {
            this(guid, guid);
        }

        public GuidPellaLia(@NonNull String guid, @NonNull String name) {
            super(guid);
            this.name = name.isEmpty() ? guid : name;
        }

        @Nullable
        @Override
        public MakeupItemMetadata getMetadata() {
            return null;
        }
    }
}
