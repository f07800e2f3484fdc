package skutree;

/** The SKU tree of one type and locale as the content server sends it and the tree cache keeps it. */
public class SkuTreeResponse {
}
