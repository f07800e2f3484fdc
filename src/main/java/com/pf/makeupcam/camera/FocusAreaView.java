package com.pf.makeupcam.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The layer over the camera preview where the focus area is marked; the camera screens find it in
 * their layout.
 */
public class FocusAreaView extends View {
    public FocusAreaView(Context context) {
        super(context);
    }

    public FocusAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
