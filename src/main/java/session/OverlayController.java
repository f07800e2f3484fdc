package session;

/**
 * The editor's name for a screen that lays an overlay over its image (see overlay.OverlayController).
 */
public interface OverlayController extends overlay.OverlayController {
}
