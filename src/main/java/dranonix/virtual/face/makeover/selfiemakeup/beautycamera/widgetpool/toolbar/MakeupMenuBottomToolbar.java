package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import editor.BottomPanel;

/**
 * The editor's bottom makeup menu. It keeps which feature panel is current (a PanelBase of one
 * PanelType), whether that panel is open, and which menu entry is selected.
 */
public class MakeupMenuBottomToolbar extends BottomPanel {

    /** The feature panels that the menu opens. */
    public enum PanelType {
        NONE,
        LOOK,
        NFT,
        LIP_ART,
        LIP_RESHAPE,
        LIP_PLUMPER,
        FACE_RESHAPER,
        BODY_TUNER,
        REMOVAL,
        CONCEALER,
        DARK_CIRCLE_REMOVAL,
        EYE_BAG_REMOVAL,
        PORE_REMOVAL,
        REDNESS_REMOVAL,
        SHINE_REMOVAL,
        UNEVEN_SKINTONE,
        BLEMISH_REMOVAL,
        TEETH_WHITENER,
        SMILE,
        WRINKLE
    }

    /** One feature panel of this menu. */
    public class PanelBase {
        private final PanelType panelType;

        public PanelBase(PanelType panelType) {
            this.panelType = panelType;
        }

        public PanelType getPanelType() {
            return panelType;
        }
    }

    private PanelBase currentPanel = new PanelBase(PanelType.NONE);
    private boolean panelOpen;
    private int selectedPosition = -1;

    /** The type of the current panel; NONE when no panel is current. */
    public PanelType getPanelType() {
        return currentPanel.getPanelType();
    }

    /** Makes a panel of that type current; it shows on showCurrentPanel. */
    public static void switchPanel(MakeupMenuBottomToolbar toolbar, PanelType panelType) {
        if (toolbar.currentPanel.getPanelType() != panelType) {
            toolbar.currentPanel = toolbar.new PanelBase(panelType);
        }
    }

    public static void showCurrentPanel(MakeupMenuBottomToolbar toolbar) {
        toolbar.panelOpen = toolbar.currentPanel.getPanelType() != PanelType.NONE;
    }

    public static boolean isPanelOpen(MakeupMenuBottomToolbar toolbar) {
        return toolbar.panelOpen;
    }

    public static void setPanelOpen(MakeupMenuBottomToolbar toolbar, boolean open) {
        toolbar.panelOpen = open;
    }

    public static int getSelectedPosition(MakeupMenuBottomToolbar toolbar) {
        return toolbar.selectedPosition;
    }

    /** Closes the current panel; the menu shows with nothing open. */
    public void closePanel() {
        panelOpen = false;
        currentPanel = new PanelBase(PanelType.NONE);
    }

    /** Back to the menu's first state: no panel, no selected entry. */
    public void resetState() {
        closePanel();
        selectedPosition = -1;
    }
}
