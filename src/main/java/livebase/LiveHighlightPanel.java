package livebase;

import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.ContourEffectPanel;

/** The live makeup panel of the face's highlight: the contour panel's, for its highlight layer. */
public class LiveHighlightPanel extends ContourEffectPanel {
    @Override
    public ItemSubType getSubType() {
        return ItemSubType.HIGHLIGHT;
    }
}
