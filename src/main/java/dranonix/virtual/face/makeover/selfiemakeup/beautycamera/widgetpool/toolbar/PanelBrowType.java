/*
 * Concrete PanelBase for one PanelType. The qualified super call makes the given toolbar the
 * enclosing instance, and the toolbar is also stored.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class PanelBrowType
extends MakeupMenuBottomToolbar.PanelBase {
    public final MakeupMenuBottomToolbar toolbar;

    public PanelBrowType(MakeupMenuBottomToolbar makeupMenuBottomToolbar, MakeupMenuBottomToolbar.PanelType panelType) {
        makeupMenuBottomToolbar.super(panelType);
        this.toolbar = makeupMenuBottomToolbar;
    }
}
