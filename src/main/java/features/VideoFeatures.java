package features;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** The video features (recording a video of the camera, its watermark): on where the device can encode video. */
public final class VideoFeatures {

    private VideoFeatures() {
    }

    /** Whether the device has an H.264 video encoder. */
    public static boolean isEnabled() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
