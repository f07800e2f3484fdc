/*
 * Stand-in for the native face engine's eye-model choice (the host's library, not here).
 */
package com.pf.makeupcam.camera;

public enum EyeModel {
    DEFAULT
}
