package com.torletro.beautycircle.utility;

/** The actions that earn community points. */
public enum PointActionSetting {
    SharePhoto
}
