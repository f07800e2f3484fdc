/*
 * Tests the makeup menu toolbar's panel state. Panel objects keep the toolbar they were built with
 * and the panel type passed in. The toolbar's static helpers take a panel from switched to open to
 * reset, and the order matters: switchPanel only picks the type, showCurrentPanel opens it, and
 * resetState returns the toolbar to NONE.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The editor's makeup menu: which panel is current and open. */
public class MakeupMenuBottomToolbarTest {

    /** Job: the menu's panel classes belong to their toolbar and carry the panel type they were made for. */
    @Test
    public void panelsBindToTheirToolbar() {
        MakeupMenuBottomToolbar toolbar = new MakeupMenuBottomToolbar();
        PanelLipType lip = new PanelLipType(toolbar, MakeupMenuBottomToolbar.PanelType.LIP_ART);
        ToolbarPanelA0 look = new ToolbarPanelA0(toolbar, MakeupMenuBottomToolbar.PanelType.LOOK);
        assertSame(toolbar, lip.toolbar);
        assertEquals(MakeupMenuBottomToolbar.PanelType.LIP_ART, lip.getPanelType());
        assertEquals(MakeupMenuBottomToolbar.PanelType.LOOK, look.getPanelType());
    }

    @Test
    public void aSwitchedPanelOpensOnShowAndCloseResetsIt() {
        MakeupMenuBottomToolbar toolbar = new MakeupMenuBottomToolbar();
        assertEquals(MakeupMenuBottomToolbar.PanelType.NONE, toolbar.getPanelType());
        // With the type still NONE there is nothing to show, so the empty case must leave no panel
        // open.
        MakeupMenuBottomToolbar.showCurrentPanel(toolbar);
        assertFalse("no panel to open", MakeupMenuBottomToolbar.isPanelOpen(toolbar));

        MakeupMenuBottomToolbar.switchPanel(toolbar, MakeupMenuBottomToolbar.PanelType.NFT);
        // Switching alone does not open the panel; opening waits for showCurrentPanel.
        assertFalse(MakeupMenuBottomToolbar.isPanelOpen(toolbar));
        MakeupMenuBottomToolbar.showCurrentPanel(toolbar);
        assertTrue(MakeupMenuBottomToolbar.isPanelOpen(toolbar));
        assertEquals(MakeupMenuBottomToolbar.PanelType.NFT, toolbar.getPanelType());

        toolbar.resetState();
        assertFalse(MakeupMenuBottomToolbar.isPanelOpen(toolbar));
        assertEquals(MakeupMenuBottomToolbar.PanelType.NONE, toolbar.getPanelType());
        // After a reset the selected position is expected to be -1, meaning no entry is picked.
        assertEquals(-1, MakeupMenuBottomToolbar.getSelectedPosition(toolbar));
    }
}
