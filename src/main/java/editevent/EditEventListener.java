package editevent;

/**
 * Hears the layer editor's selection: the photo edit view reports each change of the selected
 * layer's index (-1: none), and the page reports a layer it picks itself.
 */
public interface EditEventListener {
    void onSelectionIndexChanged(int index);

    void onLayerSelected(int index);
}
