package blemish;

/**
 * The blemish removal's free-trial gate under the name the makeup menu imports; it hands on to
 * blemishgate.BlemishGate, which the blemish panel uses.
 */
public final class BlemishGate {
    private BlemishGate() {
    }

    public static boolean hasFreeUses() {
        return blemishgate.BlemishGate.hasFreeUses();
    }
}
