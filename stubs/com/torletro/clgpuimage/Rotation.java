// Stand-in for the GPU image library's frame rotation constants.
package com.torletro.clgpuimage;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
