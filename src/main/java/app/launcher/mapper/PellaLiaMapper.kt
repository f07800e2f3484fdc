/*
 * Maps each PellaLiaInfo to a PellaLia, parsing sourceType with PellaLia.parseSource, then wraps
 * it in LauncherPellaLia.MediaItemLook; the order and size of the list are kept.
 */
package app.launcher.mapper

import launcher.LauncherPellaLia
import lookmodel.PellaLia

fun List<PellaLiaInfo>.mapToMediaItems(): List<LauncherPellaLia> {
    return map {
        PellaLia(
            id = it.id,
            title = it.title,
            image = it.image,
            description = it.description,
            clpLink = it.clpLink,
            source = PellaLia.parseSource(it.sourceType)
        )
    }.map { LauncherPellaLia.MediaItemLook(it) }
}
