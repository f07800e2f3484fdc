/*
 * The launcher's (home screen B) usage events: taps on its cards and "see all" links, each sent
 * with the section and the card as its segments.
 */
package launcher

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.countly.CountlyUseCase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherCountlyEvent

class LauncherEventUseCase(private val countly: CountlyUseCase) {
    /** A tap on a card of a section: the card's id or title, and what the tap did. */
    fun onCardClicked(section: String, card: String?, action: String) =
        countly.send(EVENT, mapOf("section" to section, "card" to (card ?: ""), "action" to action))

    /** A card of a section came into view (its place in the row). */
    fun onCardSeen(section: String, position: Int) =
        countly.send(EVENT, mapOf("section" to section, "card" to position.toString(), "action" to "show"))

    /** A tap on a section's "see all", under the section's own event. */
    fun onSeeAllClicked(event: LauncherCountlyEvent) = countly.send(event.eventName, mapOf("operation" to "see_all"))

    private companion object {
        const val EVENT = "YMK_Launcher_Card"
    }
}
