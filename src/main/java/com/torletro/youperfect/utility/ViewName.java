package com.torletro.youperfect.utility;

/** The pages that open the photo picker, by the name the picker's state carries. */
public enum ViewName {
    pickForReplacePhoto
}
