/*
 * Minimal PanelBase subclass. It initialises the base with the PanelType, using the passed toolbar
 * as the outer instance, and stores that toolbar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class PanelBlushType
extends MakeupMenuBottomToolbar.PanelBase {
    public final MakeupMenuBottomToolbar toolbar;

    public PanelBlushType(MakeupMenuBottomToolbar makeupMenuBottomToolbar, MakeupMenuBottomToolbar.PanelType panelType) {
        makeupMenuBottomToolbar.super(panelType);
        this.toolbar = makeupMenuBottomToolbar;
    }
}
