// Stand-in for the native engine's transform of an accessory or wig on the photo; the code only
// carries it from a control to the engine, so it holds nothing.
package com.torletro.youcammakeup.jniproxy;

public class UITransform {
    public UITransform() {
    }
}
