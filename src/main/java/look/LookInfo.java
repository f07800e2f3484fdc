package look;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/** A look, as the server's metadata describes it. */
public final class LookInfo {
    private final MakeupItemMetadata metadata;

    private LookInfo(MakeupItemMetadata metadata) {
        this.metadata = metadata;
    }

    public static LookInfo of(MakeupItemMetadata metadata) {
        return new LookInfo(metadata);
    }

    /** The look's guid: its metadata's. */
    public String getGuid() {
        return metadata.getGuid();
    }
}
