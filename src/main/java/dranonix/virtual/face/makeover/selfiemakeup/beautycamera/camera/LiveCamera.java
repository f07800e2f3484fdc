package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

/**
 * The live camera as its panels see it: the categories it offers and the effect controllers that
 * a panel's choice goes to.
 */
public interface LiveCamera extends CategoryProvider {
}
