// Stand-in for the native engine's look parameters (the settings a look hands the beautifier):
// the code only carries them from a makeup state to the editor, so it holds none.
package com.torletro.youcammakeup.jniproxy;

public class UILookParameters {
}
