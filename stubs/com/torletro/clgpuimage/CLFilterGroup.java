/*
 * Stand-in for the native engine's GPU filter group (the host's library, not here): the filters a
 * preview draws with, in order. It keeps them and the output size it was last told of, and renders
 * nothing.
 */
package com.torletro.clgpuimage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CLFilterGroup {
    private final List<Object> filters = new ArrayList<>();
    private int outputWidth;
    private int outputHeight;

    public void addFilter(Object filter) {
        filters.add(filter);
    }

    public List<Object> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    /** The preview's output size changed. */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
