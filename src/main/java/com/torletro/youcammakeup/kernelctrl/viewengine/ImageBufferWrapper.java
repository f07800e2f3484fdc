package com.torletro.youcammakeup.kernelctrl.viewengine;

/** An image held by the makeup engine for the editor, handed between render steps. */
public class ImageBufferWrapper {
}
