// Stand-in for the GL photo editor's record system: one step of the undo history, the layers in
// their order with the settings each had (opacity, border, blend mode), and the selected one.
package record;

import com.torletro.youperfect.pfphotoedit.TextureRectangle;

import java.util.ArrayList;
import java.util.List;

public final class RecordClip {

    private final List<TextureRectangle> layers;
    private final List<TextureRectangle> settings = new ArrayList<>();
    private final int selection;

    public RecordClip(List<TextureRectangle> layers, int selection) {
        this.layers = new ArrayList<>(layers);
        for (TextureRectangle layer : layers) {
            settings.add(layer.copy());
        }
        this.selection = selection;
    }

    /** Puts the layers back in the recorded order and settings; returns the recorded selection. */
    public int restore(List<TextureRectangle> target) {
        target.clear();
        target.addAll(layers);
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).setProperties(settings.get(i));
        }
        return selection;
    }
}
