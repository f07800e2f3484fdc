/*
 * Ties a PanelBase of the given type to the toolbar that encloses it and keeps a reference to that
 * toolbar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class ToolbarPanelB0 extends MakeupMenuBottomToolbar.PanelBase {
  public final MakeupMenuBottomToolbar toolbar;
  public ToolbarPanelB0(MakeupMenuBottomToolbar toolbar, MakeupMenuBottomToolbar.PanelType type) {
    toolbar.super(type);
    this.toolbar = toolbar;
  }
}
