package panel;

/** Helps the editor with its feature panels (the editor keeps one when a panel hands it over). */
public interface PanelHelper {
}
