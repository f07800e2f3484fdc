package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/** The pattern strip of a one-brand SKU panel (PaletteSkuPanel): one pattern a row. */
public class OneBrandPatternAdapter extends MultiBrandPatternAdapter.LivePatternAdapter {
    public OneBrandPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView);
    }
}
