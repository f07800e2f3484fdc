package com.torletro.youperfect.widgetpool.panel.addphotopanel.util;

import com.perfectcorp.model.Model;

/**
 * The settings file that comes with an animated image of the layer page; the photo edit view takes
 * it with the image.
 */
public class AnimationParam extends Model {
}
