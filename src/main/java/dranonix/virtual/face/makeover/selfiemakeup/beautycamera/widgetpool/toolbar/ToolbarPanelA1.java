/*
 * A PanelBase for one PanelType; toolbar.super(type) makes the toolbar the enclosing instance, and
 * the field keeps it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class ToolbarPanelA1 extends MakeupMenuBottomToolbar.PanelBase {
  public final MakeupMenuBottomToolbar toolbar;
  public ToolbarPanelA1(MakeupMenuBottomToolbar toolbar, MakeupMenuBottomToolbar.PanelType type) {
    toolbar.super(type);
    this.toolbar = toolbar;
  }

}
