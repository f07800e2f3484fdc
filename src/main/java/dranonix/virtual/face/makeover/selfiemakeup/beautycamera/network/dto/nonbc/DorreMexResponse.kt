/*
 * The aging feature's home data from the server: the labels shown on each entry. A label is laid
 * over the landing video: its offsets and size as ratios of the video's size, its font size as a
 * ratio of the video's width, its alignment ("left", "right", else centred), and its text and colour.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc

class DorreMexResponse {
    data class CustomLabel(
        val xOffsetRatio: Float,
        val yOffsetRatio: Float,
        val widthRatio: Float,
        val heightRatio: Float,
        val fontSizeRatio: Float,
        val textAlignment: String,
        val text: String = "",
        val color: String = ""
    )
}
