/*
 * A look shown on the launcher, with where it came from, the video of its card and the badge
 * drawn over the card (a drawable id, 0 for none).
 */
package model

import android.view.View

data class PellaLia(
    val id: String,
    val title: String,
    val image: String,
    val description: String,
    val clpLink: String,
    val source: Source,
    val videoUri: String = "",
    val badge: Int = 0
) {
    enum class Source {
        UNKNOWN
    }

    /** The badge shows only when the look has one. */
    val badgeVisibility: Int
        get() = if (badge != 0) View.VISIBLE else View.GONE

    companion object {
        /** The Source named by sourceType, ignoring case; UNKNOWN for null or any other name. */
        @JvmStatic
        fun parseSource(sourceType: String?): Source =
            Source.values().firstOrNull { it.name.equals(sourceType, ignoreCase = true) } ?: Source.UNKNOWN
    }
}
