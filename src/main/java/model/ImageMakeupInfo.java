package model;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageSession;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/**
 * The makeup of a photo's state: the makeup settings applied, and the photo's edit data.
 */
public final class ImageMakeupInfo {
    @Nullable
    private final MakeupState makeupState;
    @Nullable
    private final ImageSession editData;

    public ImageMakeupInfo(@Nullable MakeupState makeupState, @Nullable ImageSession editData) {
        this.makeupState = makeupState;
        this.editData = editData;
    }

    @Nullable
    public MakeupState getMakeupState() {
        return makeupState;
    }

    @Nullable
    public ImageSession getEditData() {
        return editData;
    }
}
