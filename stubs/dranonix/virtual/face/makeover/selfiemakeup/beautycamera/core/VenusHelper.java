// Stand-in for the native makeup and face engine, under the second name that the launcher uses:
// it hands on to the one stand-in, com.torletro.youcammakeup.kernelctrl.VenusHelper.
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core;

public final class VenusHelper {

    private VenusHelper() {
    }

    public static com.torletro.youcammakeup.kernelctrl.VenusHelper getInstance() {
        return com.torletro.youcammakeup.kernelctrl.VenusHelper.getInstance();
    }
}
