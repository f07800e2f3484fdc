package arch;

/**
 * Whether pointers are 64 bits wide in this process (as abi.AbiInfo tells).
 */
public final class PointerSize {
    private PointerSize() {
    }

    public static boolean is64Bit() {
        return abi.AbiInfo.is64Bit();
    }
}
