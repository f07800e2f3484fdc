/*
 * A brush feature's panel on the layer page; its listener takes the panel's brush settings and its
 * face detection to the photo edit view.
 */
package layerpanel

import android.view.View
import androidx.fragment.app.FragmentActivity

abstract class BrushLayerPanel : LayerPanel() {

    interface BrushListener {
        fun onFaceDetect(activity: FragmentActivity)

        fun onDetectButtonReady(detectButton: View)

        fun onStrokeModeChanged(mode: Int)

        fun onStrokeSizeChanged(size: Short)
    }
}
