/*
 * Passes its PanelType to PanelBase through the toolbar-qualified super call and keeps that
 * toolbar in a field.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

public class ToolbarPanelB extends MakeupMenuBottomToolbar.PanelBase {
  public final MakeupMenuBottomToolbar toolbar;
  public ToolbarPanelB(MakeupMenuBottomToolbar toolbar, MakeupMenuBottomToolbar.PanelType type) {
    toolbar.super(type);
    this.toolbar = toolbar;
  }


}
