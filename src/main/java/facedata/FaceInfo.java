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

    /** The skin colour that the engine measured on the face; transparent while none is known. */
    private int skinColor = android.graphics.Color.TRANSPARENT;

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    /** What the engine tells of the face besides its shape. */
    public Detail getDetail() {
        return new Detail(attributes, skinColor, rect.getRect().width(), rect.getRect().height());
    }

    /** The face's features as the engine draws on them (its brows; none known while the engine gives none). */
    public Features getFeatures() {
        return new Features(null, null);
    }

    /** The face's gender (the engine's attributes, null while none is known), skin tone and size in the photo. */
    public static final class Detail {
        @Nullable
        private final Object gender;
        private final SkinTone skinTone;
        private final int width;
        private final int height;

        Detail(@Nullable Object gender, int skinColor, int width, int height) {
            this.gender = gender;
            this.skinTone = new SkinTone(skinColor);
            this.width = width;
            this.height = height;
        }

        @Nullable
        public Object getGender() {
            return gender;
        }

        public SkinTone getSkinTone() {
            return skinTone;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static final class SkinTone {
        private final int color;

        SkinTone(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /** The brows of the face as the engine shapes them (null when the engine gave none). */
    public static final class Features {
        @Nullable
        private final com.torletro.youcammakeup.jniproxy.UIFaceBrow leftBrow;
        @Nullable
        private final com.torletro.youcammakeup.jniproxy.UIFaceBrow rightBrow;

        Features(@Nullable com.torletro.youcammakeup.jniproxy.UIFaceBrow leftBrow, @Nullable com.torletro.youcammakeup.jniproxy.UIFaceBrow rightBrow) {
            this.leftBrow = leftBrow;
            this.rightBrow = rightBrow;
        }

        @Nullable
        public com.torletro.youcammakeup.jniproxy.UIFaceBrow getLeftBrow() {
            return leftBrow;
        }

        @Nullable
        public com.torletro.youcammakeup.jniproxy.UIFaceBrow getRightBrow() {
            return rightBrow;
        }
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
