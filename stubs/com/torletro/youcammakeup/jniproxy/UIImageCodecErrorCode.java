// Stand-in for the native engine's image codec result codes.
package com.torletro.youcammakeup.jniproxy;

public enum UIImageCodecErrorCode {
    UIIMGCODEC_NOERROR,
    UIIMGCODEC_FILE_NOT_FOUND,
    UIIMGCODEC_DISK_FULL
}
