/*
 * Inner-class panel extending PanelBase. toolbar.super(panelType) attaches it to the given
 * toolbar, and the same toolbar is stored in a final field.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class PanelBodyType
extends MakeupMenuBottomToolbar.PanelBase {
    public final MakeupMenuBottomToolbar toolbar;

    public PanelBodyType(MakeupMenuBottomToolbar makeupMenuBottomToolbar, MakeupMenuBottomToolbar.PanelType panelType) {
        makeupMenuBottomToolbar.super(panelType);
        this.toolbar = makeupMenuBottomToolbar;
    }
}
