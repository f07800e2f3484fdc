/*
 * PanelBase subclass. It forwards its PanelType to PanelBase with the given toolbar as the
 * enclosing instance, and holds the toolbar in a final field.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class PanelBronzerType
extends MakeupMenuBottomToolbar.PanelBase {
    public final MakeupMenuBottomToolbar toolbar;

    public PanelBronzerType(MakeupMenuBottomToolbar makeupMenuBottomToolbar, MakeupMenuBottomToolbar.PanelType panelType) {
        makeupMenuBottomToolbar.super(panelType);
        this.toolbar = makeupMenuBottomToolbar;
    }
}
