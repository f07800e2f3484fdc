package z7;

/**
 * Ties a downloaded look (by guid) to the id of the makeup-item metadata it was downloaded from.
 */
public final class LookRelation {
    private final String lookGuid;
    private final long metadataId;

    public LookRelation(String lookGuid, long metadataId) {
        this.lookGuid = lookGuid;
        this.metadataId = metadataId;
    }

    public String getLookGuid() {
        return lookGuid;
    }

    public long getMetadataId() {
        return metadataId;
    }
}
