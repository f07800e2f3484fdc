/*
 * The plain card rows of home screen B (a picture and a title each, a tap handed to the listener):
 * editor's choice cards, the features (with whether their app is installed) and how-to cards.
 */
package launcher

import app.helpers.ItemListener
import model.EditorChoiceItem
import model.LauncherSeeAllItem

/** A feature of the app's family: its id, name, picture, the link that opens it and whether its app is installed. */
data class FeatureItem(val id: String, val name: String, val image: String?, val target: String, val isInstalled: Boolean)

/** The editor's choice cards: the binding hands this row its items as an EditorChoiceAdapter. */
typealias CardAdapter = EditorChoiceAdapter

class FeatureListAdapter(clickListener: ItemListener<FeatureItem>) : SimpleCardAdapter<FeatureItem>(clickListener) {
    override fun titleOf(item: FeatureItem) = item.name
    override fun imageOf(item: FeatureItem) = item.image
}

/** The how-to row; its cards play no video, so the player is not used by them. */
class HowToAdapter(clickListener: ItemListener<LauncherSeeAllItem>, playerController: PlayerController) :
    SimpleCardAdapter<LauncherSeeAllItem>(clickListener) {
    override fun titleOf(item: LauncherSeeAllItem) = item.title
    override fun imageOf(item: LauncherSeeAllItem) = item.image
}
