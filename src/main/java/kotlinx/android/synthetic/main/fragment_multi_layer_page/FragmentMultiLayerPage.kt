/*
 * The views of the layer page's layout by their ids, as properties of the fragment that shows it
 * (what Kotlin's Android extensions made for a layout): each is looked up in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_multi_layer_page

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

val Fragment.photoEditView: GLPhotoEditView
    get() = requireView().findViewById(R.id.photoEditView)

val Fragment.photoViewContainer: RelativeLayout
    get() = requireView().findViewById(R.id.photoViewContainer)

val Fragment.previewBtn: View
    get() = requireView().findViewById(R.id.previewBtn)
