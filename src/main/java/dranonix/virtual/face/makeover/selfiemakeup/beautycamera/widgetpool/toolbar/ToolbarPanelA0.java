/*
 * Binds a PanelBase of the given PanelType to its owning toolbar, which also serves as the
 * enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class ToolbarPanelA0 extends MakeupMenuBottomToolbar.PanelBase {
  public final MakeupMenuBottomToolbar toolbar;
  public ToolbarPanelA0(MakeupMenuBottomToolbar toolbar, MakeupMenuBottomToolbar.PanelType type) {
    toolbar.super(type);
    this.toolbar = toolbar;
  }
}
