package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry

/**
 * Logs the "YMK_ShadeFinder_Livecam" face_detected event, reporting detection time and whether a
 * shade matched. The constructor is private, so the event can only be created through
 * Builder.send(). The builder's params are merged over the base parameters.
 */
class LookEffectPanel private constructor(builder: Builder) :
    AnalyticsEvent("YMK_ShadeFinder_Livecam", "2") {

    class Builder {
        val params: MutableMap<String, String?> = HashMap()
        /**
         * Unless the with-setters are called, send() reports a detected_time of 0 and a
         * matched_shade of false.
         */
        private var detectedTime: Long = 0
        private var matchedShade = false

        fun withDetectedTime(detectedTime: Long): Builder {
            this.detectedTime = detectedTime
            return this
        }

        fun withMatchedShade(matchedShade: Boolean): Builder {
            this.matchedShade = matchedShade
            return this
        }

        fun send() {
            params["operation"] = "face_detected"
            params["detected_time"] = detectedTime.toString()
            params["matched_shade"] = yesOrNo(matchedShade)
            LookEffectPanel(this).logEvent()
        }
    }

    companion object {}

    init {
        // Setup
        val params = createBaseParams()
        params.putAll(builder.params)
        storeParams(params)
    }
}
