package bcevent;

/** The community's analytics state: where the last sign-up prompt was shown from. */
public final class BcEvents {
    private static volatile String registerSource = "";

    private BcEvents() {
    }

    public static void setRegisterSource(String source) {
        registerSource = source != null ? source : "";
    }

    public static String getRegisterSource() {
        return registerSource;
    }
}
