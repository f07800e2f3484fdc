/*
 * Holds one aging home entry: its id, custom labels and the two video paths it plays.
 */
package dorremex

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse

data class DorreMexItem(
    val id: Long,
    val labelList: List<DorreMexResponse.CustomLabel>,
    val landingVideoPath: String,
    val timeTravelVideoPath: String
)
