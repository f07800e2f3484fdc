// Stand-in for the native engine's image orientation constants.
package com.torletro.youcammakeup.jniproxy;

public enum UIImageOrientation {
    ImageRotate0,
    ImageRotate90,
    ImageRotate180,
    ImageRotate270
}
