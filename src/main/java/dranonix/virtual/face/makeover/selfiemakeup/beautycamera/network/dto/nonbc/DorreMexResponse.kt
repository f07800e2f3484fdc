/*
 * The aging feature's home data from the server: the labels shown on each entry.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc

class DorreMexResponse {
    data class CustomLabel(val text: String, val color: String)
}
