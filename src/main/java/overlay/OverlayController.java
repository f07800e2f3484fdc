package overlay;

/**
 * A camera screen that can lay the brand's overlay image over its preview (consultation mode).
 */
public interface OverlayController {
    /**
     * Shows the overlay at alpha when show is true, hides it otherwise; panelShown tells whether
     * the panel's menu is on screen under it.
     */
    void showOverlay(boolean show, float alpha, boolean panelShown);

    void hideOverlay();
}
