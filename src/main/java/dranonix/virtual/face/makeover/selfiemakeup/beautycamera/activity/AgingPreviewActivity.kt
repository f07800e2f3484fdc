/*
 * Shows the aging result that the time-travel screen downloaded: the aged video, played in a loop.
 * It receives the time-travel screen's intent with its extras; resumePreview plays the video again
 * after the share sheet has paused it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.net.Uri
import android.os.Bundle
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.AgingTimeTravelViewModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.TextureVideoView
import java.io.File

class AgingPreviewActivity : BaseFragmentActivity() {

    val previewVideo by lazy {
        findViewById<TextureVideoView>(R.id.agingPreviewVideo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aging_preview)

        val result = File(File(filesDir, DorreMexRemoteDataSource.FOLDER), AgingTimeTravelViewModel.RESULT_FILE)
        if (result.exists()) {
            previewVideo.setVideoUri(this, Uri.fromFile(result))
            previewVideo.setLooping(true)
            previewVideo.start()
        }
    }

    fun resumePreview() {
        previewVideo.start()
    }
}
