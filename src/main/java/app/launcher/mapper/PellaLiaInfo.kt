/*
 * A launcher look as the server describes it.
 */
package app.launcher.mapper

data class PellaLiaInfo(
    val id: String,
    val title: String,
    val image: String,
    val description: String,
    val clpLink: String,
    val sourceType: String?
)
