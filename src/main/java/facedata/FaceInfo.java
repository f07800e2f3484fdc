package facedata;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One face that the face engine found on the photo: its rectangle, its index among the photo's
 * faces, its feature points and landmarks, its attributes (such as the gender the engine guesses),
 * its angle, and the face model it was found with.
 */
public class FaceInfo {
    /** The face model that the engine found the face with. */
    public static final class Model {
        private final String type;
        @Nullable
        private final Object data;

        public Model(String type, @Nullable Object data) {
            this.type = type;
            this.data = data;
        }

        public String getType() {
            return type;
        }

        /** The model's own data, as the engine takes it back; null when it keeps none. */
        @Nullable
        public Object getData() {
            return data;
        }
    }

    private final FaceRect rect;
    private final int index;
    private final List<PointF> points;
    @Nullable
    private final Object landmarks;
    @Nullable
    private final Object attributes;
    private final float angle;
    private final Model model;

    public FaceInfo(FaceRect rect, int index, List<PointF> points, @Nullable Object landmarks,
                    @Nullable Object attributes, float angle, Model model) {
        this.rect = rect;
        this.index = index;
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.landmarks = landmarks;
        this.attributes = attributes;
        this.angle = angle;
        this.model = model;
    }

    public FaceRect getRect() {
        return rect;
    }

    public FaceRect getFaceRect() {
        return rect;
    }

    public int getIndex() {
        return index;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public List<PointF> getFeaturePoints() {
        return points;
    }

    @Nullable
    public Object getLandmarks() {
        return landmarks;
    }

    @Nullable
    public Object getAttributes() {
        return attributes;
    }

    @Nullable
    public Object getFaceAttributes() {
        return attributes;
    }

    public float getFaceAngle() {
        return angle;
    }

    public Model getModel() {
        return model;
    }
}
