/*
 * Lists every camera the device reports, one row per camera id from zero up to
 * Camera.getNumberOfCameras(). For each id, loadCameraInfo opens the camera to read its facing and
 * its flattened parameter string, then releases it. Each result becomes a row built with
 * TestSettingActivity.PreferenceItemBuilder, titled with the camera number and subtitled with the
 * facing label. Tapping a row opens a key-value viewer over that camera's parameter string, and a
 * loading error is logged under TAG.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.torletro.beautycircle.Intents
import com.pf.common.utility.Log
import com.pf.makeupcam.utility.CameraInfoUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity

import io.reactivex.Observable

class ShowAllCameraInfoActivity : BaseFragmentActivity() {
    private val showAllBackImageView: ImageView by lazy { findViewById(R.id.show_all_back_image) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_camera_info_layout)
        showAllBackImageView.setOnClickListener { onBackClick(it) }
        loadCameras()
    }

    private fun loadCameras() {
        val ll = findViewById<LinearLayout>(R.id.list_show_all_camera_info)
        addDisposable(Observable
            .range(0, Camera.getNumberOfCameras())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { cameraId -> loadCameraInfo(cameraId) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ (cameraId: Int, cameraType: Int, flatten: String) ->
                val item = TestSettingActivity.PreferenceItemBuilder(this)
                        .title(getString(R.string.u_camera) + " " + cameraId)
                        .subtitle(cameraType)
                        .onClick({ shareCameraInfo(Triple(cameraId, cameraType, flatten), it) })
                        .build()
                // Rows are appended in the order the camera results arrive.
                ll.addView(item)
            }, { throwable -> Log.error(TAG, "Init show all camera info error!", throwable) }))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun shareCameraInfo(
        cameraInfo: Triple<Int, Int, String>,
        view: View
    ) {
        // Camera.Parameters.flatten() joins "key=value" pairs with semicolons, so the viewer
        // splits on ";" and "=" to present each parameter as a key and a value.
        Intents.startKeyValueViewer(this, "Camera Flatten", cameraInfo.third, ";", "=")
    }

    companion object {
        private const val TAG = "ShowAllCameraInfoActivity"

        /**
         * Returns the camera id, a string resource naming its facing, and its flattened
         * parameters; if Camera.open fails, for example because the camera is in use, the
         * exception propagates to the caller.
         */
        private fun loadCameraInfo(cameraId: Int): Triple<Int, Int, String> {
            var camera : Camera? = null
            try {
                val cameraType =
                        CameraInfoUtils.getCameraInfo(cameraId).facing
                camera = Camera.open(cameraId)
                val flatten = camera!!.parameters.flatten()
                return Triple(
                        cameraId, when (cameraType) {
                        // Facing values other than back or front map to the generic unknown label.
                        Camera.CameraInfo.CAMERA_FACING_BACK -> R.string.test_setting_back_camera
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> R.string.test_setting_front_camera
                        else -> R.string.unknown
                    }, flatten
                )
            } finally {
                // Release runs even when reading the parameters throws; when Camera.open itself
                // fails, camera is still null and nothing is released.
                camera?.release()
            }
        }
    }
}
