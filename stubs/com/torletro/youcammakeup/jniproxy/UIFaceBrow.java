// Stand-in for the native face engine's eyebrow of one face: its outline points (the engine fills them;
// here they stay as given).
package com.torletro.youcammakeup.jniproxy;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class UIFaceBrow {
    private final List<PointF> points = new ArrayList<>();

    public List<PointF> getPoints() {
        return points;
    }
}
