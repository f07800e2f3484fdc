package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting;

import androidx.annotation.StringRes;

import com.pf.common.android.DeviceUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The size that photos are kept at, as the settings offer it. How large a photo or texture may be
 * follows the device's memory ({@link MemoryCriteria}).
 */
public enum PhotoQuality {
    NORMAL(R.string.photo_quality_normal),
    HIGH(R.string.photo_quality_high);

    /** The image id of the photo kept at full size for the save (the large-photo buffer). */
    public static final long LARGE_PHOTO_IMAGE_ID = -7L;

    @StringRes
    private final int labelRes;

    PhotoQuality(@StringRes int labelRes) {
        this.labelRes = labelRes;
    }

    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    /** The longest side, in pixels, that a photo may have on devices of each memory size. */
    public enum MemoryCriteria {
        /** Under 2 GB of memory. */
        LOW(1280, 1600),
        /** Under 3 GB of memory. */
        MEDIUM(1600, 2560),
        /** 3 GB of memory or more. */
        LARGE(2048, 3264);

        public final int normal;
        public final int high;

        MemoryCriteria(int normal, int high) {
            this.normal = normal;
            this.high = high;
        }

        /** The criteria of this device; LOW when its memory cannot be read. */
        public static MemoryCriteria current() {
            Integer megabytes = DeviceUtils.getTotalMemory();
            if (megabytes == null || megabytes < 2048) {
                return LOW;
            }
            return megabytes < 3072 ? MEDIUM : LARGE;
        }
    }

    /** What a texture is made for. */
    public enum TextureType {
        MULTILAYER
    }

    /** Whether the image is one that is kept at full size (the large-photo buffer). */
    public static boolean isSupported(long imageId) {
        return imageId == LARGE_PHOTO_IMAGE_ID;
    }

    /** The longest side, in pixels, of a texture of the type on this device. */
    public static int getMaxTextureSize(TextureType type) {
        switch (type) {
            case MULTILAYER:
            default:
                return MemoryCriteria.current().high;
        }
    }
}
