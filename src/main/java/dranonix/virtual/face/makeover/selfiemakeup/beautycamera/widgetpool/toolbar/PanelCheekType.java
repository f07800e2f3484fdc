/*
 * PanelBase subclass with no behaviour of its own. It hands its PanelType to the enclosing
 * toolbar's PanelBase constructor and keeps the toolbar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class PanelCheekType
extends MakeupMenuBottomToolbar.PanelBase {
    public final MakeupMenuBottomToolbar toolbar;

    public PanelCheekType(MakeupMenuBottomToolbar makeupMenuBottomToolbar, MakeupMenuBottomToolbar.PanelType panelType) {
        makeupMenuBottomToolbar.super(panelType);
        this.toolbar = makeupMenuBottomToolbar;
    }
}
