package loadoptions;

import com.bumptech.glide.request.RequestOptions;

/** Glide's request options under the project's name, with its steps under the names the app calls. */
public class BaseLoadOptions extends RequestOptions {
    /** Decodes into ordinary memory (no hardware bitmap), where the pixels can be read. */
    public BaseLoadOptions disallowHardwareBitmaps() {
        disallowHardwareConfig();
        return this;
    }
}
