/*
 * Shows the aging result that the time-travel screen downloaded: the aged video, played in a loop.
 * It receives the time-travel screen's intent with its extras. Its share button pauses the video
 * and opens the share sheet (AgingShareFragment) on the video; resumePreview plays the video again
 * when the sheet closes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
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
        findViewById<View>(R.id.agingPreviewShareButton).setOnClickListener {
            previewVideo.pause()
            AgingShareFragment("video/mp4", Uri.fromFile(result).toString(), false).show(supportFragmentManager, SHARE_TAG)
        }
    }

    companion object {
        const val SHARE_TAG = "AgingShareFragment"
    }

    fun resumePreview() {
        previewVideo.start()
    }
}
