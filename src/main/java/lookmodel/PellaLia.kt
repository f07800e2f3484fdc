/*
 * A look shown on the launcher, with where it came from.
 */
package lookmodel

data class PellaLia(
    val id: String,
    val title: String,
    val image: String,
    val description: String,
    val clpLink: String,
    val source: Source
) {
    enum class Source {
        UNKNOWN
    }

    companion object {
        /** The Source named by sourceType, ignoring case; UNKNOWN for null or any other name. */
        @JvmStatic
        fun parseSource(sourceType: String?): Source =
            Source.values().firstOrNull { it.name.equals(sourceType, ignoreCase = true) } ?: Source.UNKNOWN
    }
}
