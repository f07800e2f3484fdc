/*
 * The template that the editor has applied last.
 */
package template;

public final class TemplateStore {
    private static volatile String currentGuid = "";

    private TemplateStore() {
    }

    /** Keeps the guid of the applied template; "" when none is. */
    public static void setCurrentGuid(String guid) {
        currentGuid = guid != null ? guid : "";
    }
}
