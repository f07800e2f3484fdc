package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.jniproxy.UITransform;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The controls that move an accessory (eyewear, hair band, hat, necklace, earrings) over the photo in
 * the accessory preview view: one control per accessory type, with the transform the user dragged it
 * to and whether it is shown. The transforms saved per type outlive the controls' clearing.
 */
public final class AccessoryDrawingCtrl {

    /** The accessories that can be placed on the photo. */
    public enum AccessoryType {
        EYE_WEAR(BeautyMode.EYE_WEAR),
        HAIR_BAND(BeautyMode.HAIR_BAND),
        HAT(BeautyMode.HAT),
        NECKLACE(BeautyMode.NECKLACE),
        EARRINGS(BeautyMode.EARRINGS);

        final BeautyMode beautyMode;

        AccessoryType(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
        }
    }

    private static final Map<AccessoryType, AccessoryDrawingCtrl> controls = new EnumMap<>(AccessoryType.class);
    private static final Map<AccessoryType, UITransform> savedTransforms = new EnumMap<>(AccessoryType.class);
    private static View view;

    private UITransform transform = new UITransform();
    private boolean visible;

    private AccessoryDrawingCtrl() {
    }

    /** The accessory types of a feature; none for a feature that is no accessory. */
    public static List<AccessoryType> getTypes(BeautyMode mode) {
        for (AccessoryType type : AccessoryType.values()) {
            if (type.beautyMode == mode) {
                return Collections.singletonList(type);
            }
        }
        return Collections.emptyList();
    }

    /** The control of the type, made when first asked for. */
    public static synchronized AccessoryDrawingCtrl get(AccessoryType type) {
        AccessoryDrawingCtrl control = controls.get(type);
        if (control == null) {
            control = new AccessoryDrawingCtrl();
            controls.put(type, control);
        }
        return control;
    }

    /** Keeps the transform the type's accessory was placed with. */
    public static synchronized void saveTransform(AccessoryType type, UITransform transform) {
        savedTransforms.put(type, transform);
    }

    /** Forgets every control and saved transform. */
    public static synchronized void clearAll() {
        controls.clear();
        savedTransforms.clear();
        refreshView();
    }

    /** The view the controls draw in; null detaches it. */
    public static synchronized void setView(@Nullable View accessoryView) {
        view = accessoryView;
    }

    /** Shows or hides the view that the controls draw in. */
    public static synchronized void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private static void refreshView() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    public synchronized UITransform getTransform() {
        return transform;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Puts the accessory back where it started, hidden. */
    public synchronized void clear() {
        transform = new UITransform();
        visible = false;
    }

    /** Draws the control again. */
    public void refresh() {
        synchronized (AccessoryDrawingCtrl.class) {
            refreshView();
        }
    }
}
