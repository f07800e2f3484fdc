/*
 * PanelBase subclass built through toolbar.super(type), so each instance belongs to the toolbar
 * passed in and keeps it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class ToolbarPanelB1 extends MakeupMenuBottomToolbar.PanelBase {
  public final MakeupMenuBottomToolbar toolbar;
  public ToolbarPanelB1(MakeupMenuBottomToolbar toolbar, MakeupMenuBottomToolbar.PanelType type) {
    toolbar.super(type);
    this.toolbar = toolbar;
  }


}
