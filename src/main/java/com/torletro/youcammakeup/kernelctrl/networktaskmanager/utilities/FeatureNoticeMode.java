package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

/**
 * Where a feature notice is shown; each place keeps its own last show time and next notice.
 */
public enum FeatureNoticeMode {
    PHOTO
}
