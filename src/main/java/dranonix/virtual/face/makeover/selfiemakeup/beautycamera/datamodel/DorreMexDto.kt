/*
 * A label of the aging home data as JSON, as the server sends it and the device keeps it: the
 * ratios xOffset, yOffset, width, height and fontSize, the alignment, the text and the colour.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse
import org.json.JSONObject

object DorreMexDto {
    fun labelOf(json: JSONObject) = DorreMexResponse.CustomLabel(
        json.optDouble("xOffsetRatio", 0.0).toFloat(),
        json.optDouble("yOffsetRatio", 0.0).toFloat(),
        json.optDouble("widthRatio", 0.0).toFloat(),
        json.optDouble("heightRatio", 0.0).toFloat(),
        json.optDouble("fontSizeRatio", 0.0).toFloat(),
        json.optString("textAlignment", ""),
        json.optString("text", ""),
        json.optString("color", "")
    )

    fun jsonOf(label: DorreMexResponse.CustomLabel): JSONObject = JSONObject()
        .put("xOffsetRatio", label.xOffsetRatio.toDouble())
        .put("yOffsetRatio", label.yOffsetRatio.toDouble())
        .put("widthRatio", label.widthRatio.toDouble())
        .put("heightRatio", label.heightRatio.toDouble())
        .put("fontSizeRatio", label.fontSizeRatio.toDouble())
        .put("textAlignment", label.textAlignment)
        .put("text", label.text)
        .put("color", label.color)
}
