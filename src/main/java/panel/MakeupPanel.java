package panel;

/**
 * The makeup panel of the editor, which can show a short status text.
 */
public interface MakeupPanel {
    void showText(String text);
}
