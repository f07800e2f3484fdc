/*
 * The views of home screen B's layout (launcher_fragment2) that its code reaches beside the
 * binding's own fields: the section headers, dividers and rows that the sections show or hide,
 * the center ad's label and the retry, empty and promote views.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

/**
 * Each property here calls findViewById under root on every read and keeps nothing, so hold the
 * result in a local when it is used often. Nothing checks at inflation that these ids exist in the
 * layout; each lookup happens only when the property is read.
 */
val LauncherBindingBase.centerAdLabel: TextView get() = root.findViewById(R.id.centerAdLabel)
val LauncherBindingBase.bannerTitle: TextView get() = root.findViewById(R.id.bannerTitle)
val LauncherBindingBase.bannerMore: TextView get() = root.findViewById(R.id.bannerMore)
/**
 * The result is cast to FrameLayout, so the view with this id has to be a FrameLayout or a
 * subclass of it.
 */
val LauncherBindingBase.bannerContainer: FrameLayout get() = root.findViewById(R.id.bannerContainer)
val LauncherBindingBase.bannerDivider: View get() = root.findViewById(R.id.bannerDivider)
val LauncherBindingBase.liveShowDivider: View get() = root.findViewById(R.id.liveShowDivider)
val LauncherBindingBase.editorChoiceDivider: View get() = root.findViewById(R.id.editorChoiceDivider)
/**
 * editorChoiceItems and howToItems have no binding field, unlike the other section lists, so they
 * can only be reached by id here.
 */
val LauncherBindingBase.editorChoiceItems: RecyclerView get() = root.findViewById(R.id.editorChoiceItems)
val LauncherBindingBase.howToItems: RecyclerView get() = root.findViewById(R.id.howToItems)
val LauncherBindingBase.cardTitle: TextView get() = root.findViewById(R.id.cardTitle)
val LauncherBindingBase.cardMore: TextView get() = root.findViewById(R.id.cardMore)
val LauncherBindingBase.cardIcon: ImageView get() = root.findViewById(R.id.cardIcon)
val LauncherBindingBase.cardDivider: View get() = root.findViewById(R.id.cardDivider)
val LauncherBindingBase.cardRecyclerView: RecyclerView get() = root.findViewById(R.id.cardRecyclerView)
val LauncherBindingBase.onlineConsultTitle: TextView get() = root.findViewById(R.id.onlineConsultTitle)
val LauncherBindingBase.onlineConsultList: RecyclerView get() = root.findViewById(R.id.onlineConsultList)
val LauncherBindingBase.promoteBanner: ImageView get() = root.findViewById(R.id.promoteBanner)
val LauncherBindingBase.promoteDivider: View get() = root.findViewById(R.id.promoteDivider)
val LauncherBindingBase.styleRecyclerView: RecyclerView get() = root.findViewById(R.id.styleRecyclerView)
val LauncherBindingBase.productRecyclerView: RecyclerView get() = root.findViewById(R.id.productRecyclerView)
val LauncherBindingBase.launcherTopBar: View get() = root.findViewById(R.id.launcherTopBar)
val LauncherBindingBase.featureList: RecyclerView get() = root.findViewById(R.id.featureList)
/** The looks header's "See all" (onLookSeeAllClick: the looks' see-all event). */
val LauncherBindingBase.featuredSeeAllButton: TextView get() = textViewLauncherLookSeeAll
/**
 * These are found by id under root like the rest, so the view may sit anywhere in the root's tree,
 * including inside an included layout.
 */
val LauncherBindingBase.retryButton: TextView get() = root.findViewById(R.id.retryButton)
val LauncherBindingBase.liveEmptyLayout: FrameLayout get() = root.findViewById(R.id.liveEmptyLayout)
val LauncherBindingBase.promoteButton: TextView get() = root.findViewById(R.id.promoteButton)
