package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

/**
 * The product details that a try-out event reports for each applied part (as keys with the part's
 * postfix): the SKU, its item, the pattern, the colour and the texture.
 */
public enum PostfixKey {
    SKU_GUID,
    ITEM_GUID,
    PATTERN_GUID,
    COLOR_CODE,
    TEXTURE
}
