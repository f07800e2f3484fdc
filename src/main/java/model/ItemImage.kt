package model

/** The two pictures of a launcher card: the main one and the one beside it. */
data class ItemImage(val mainUrl: String?, val secondaryUrl: String?)
