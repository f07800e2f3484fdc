/*
 * Storage and memory units. convert turns an amount in this unit into megabytes, the unit in which
 * memory sizes are compared and reported; fromBytes turns a byte count into this unit. Both round
 * down.
 */
package com.pf.common.utility;

public enum CapacityUnit {
    BYTES(1L),
    KBS(1024L),
    MBS(1024L * 1024L),
    GBS(1024L * 1024L * 1024L);

    private static final long MEGABYTE = 1024L * 1024L;

    private final long bytes;

    CapacityUnit(long bytes) {
        this.bytes = bytes;
    }

    /** amount of this unit, in megabytes: GBS.convert(3) is 3072, KBS.convert(2048) is 2. */
    public long convert(long amount) {
        return bytes >= MEGABYTE ? amount * (bytes / MEGABYTE) : amount / (MEGABYTE / bytes);
    }

    /** A byte count in this unit: MBS.fromBytes(5 * 1024 * 1024) is 5. */
    public long fromBytes(long byteCount) {
        return byteCount / bytes;
    }
}
