package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.util.Locale;

/**
 * Where a feature notice is shown: in the photo editor.
 */
public enum FeatureNoticeMode {
    PHOTO;

    /** The mode as the server's notices name it: the name in lower case. */
    public String getKey() {
        return name().toLowerCase(Locale.US);
    }
}
