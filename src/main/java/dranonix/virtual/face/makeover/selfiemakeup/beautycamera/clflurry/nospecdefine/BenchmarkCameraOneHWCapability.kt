/*
 * Reports a camera's hardware limits as a timed-end analytics event. The event name ends in Front
 * or Back depending on the camera. createBuilder reads the max focus areas, max metering areas,
 * exposure step and max detected faces from PfCamera.Parameters into strings. Any value that
 * cannot be read stays "cannot_find". Vendor and model come from Build. Unlike the other events,
 * only this capabilities map is stored; createBaseParams is not called.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.nospecdefine

import android.os.Build
import com.pf.pfcamera.PfCamera
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent
import kotlin.jvm.JvmStatic

class BenchmarkCameraOneHWCapability(builder: Builder) :
    AnalyticsEvent(builder.getEventName()) {
    /**
     * Declared before the init block. Kotlin runs property initializers and init blocks in source
     * order, so the map exists before init fills it.
     */
    private val capabilities = HashMap<String, String?>()

    class Builder(val isFrontCamera: Boolean) {
        enum class Key {
            FOCUS, METERING, EXPOSURE, FACE
        }

        // "cannot_find" stays as the value when parameters is null or a read throws.
        private var maxFocusArea = "cannot_find"
        private var maxMeteringArea = "cannot_find"
        private var exposureStep = "cannot_find"
        private var maxDetectFaces = "cannot_find"

        fun readParameters(parameters: PfCamera.Parameters?): Builder {
            parameters?.run {
                maxFocusArea = readParameterValue(this, Key.FOCUS)
                maxMeteringArea = readParameterValue(this, Key.METERING)
                this@Builder.exposureStep = readParameterValue(this, Key.EXPOSURE)
                maxDetectFaces = readParameterValue(this, Key.FACE)
            }
            return this
        }

        // Each getter's numeric result is turned into a string. Any exception from the camera
        // parameters is swallowed and reported as "cannot_find", so one failing key does not stop
        // the others.
        fun readParameterValue(parameters: PfCamera.Parameters, key: Key): String {
            return try {
                when (key) {
                    Key.FOCUS -> parameters.getMaxFocusAreas().toString()
                    Key.METERING -> parameters.getMaxMeteringAreas().toString()
                    Key.EXPOSURE -> parameters.getExposureStep().toString()
                    Key.FACE -> parameters.getMaxDetectedFaces().toString()
                }
            } catch (e: Exception) {
                "cannot_find"
            }
        }

        fun getEventName(): String {
            return "Benchmark_Camera_One_HW_Capability_" + if (isFrontCamera) "Front" else "Back"
        }

        fun getMaxFocusArea(): String {
            return maxFocusArea
        }

        fun getMaxMeteringArea(): String {
            return maxMeteringArea
        }

        fun getExposureStep(): String {
            return exposureStep
        }

        fun getMaxDetectFaces(): String {
            return maxDetectFaces
        }

        fun send() {
            // Sent through logEventTimedEnd rather than logEvent.
            BenchmarkCameraOneHWCapability(this).logEventTimedEnd()
        }
    }

    companion object {
        @JvmStatic
        fun createBuilder(isFrontCamera: Boolean, parameters: PfCamera.Parameters): Builder {
            return Builder(isFrontCamera).readParameters(parameters)
        }
    }

    init {
        capabilities["max_focus_area"] = builder.getMaxFocusArea()
        capabilities["max_metering_area"] = builder.getMaxMeteringArea()
        capabilities["exposure_step"] = builder.getExposureStep()
        capabilities["max_detect_faces"] = builder.getMaxDetectFaces()
        // The "[null]" fallback keeps these two keys present even if Build returns null.
        capabilities["vendor"] = Build.MANUFACTURER ?: "[null]"
        capabilities["model"] = Build.MODEL ?: "[null]"
        storeParams(capabilities)
    }
}
