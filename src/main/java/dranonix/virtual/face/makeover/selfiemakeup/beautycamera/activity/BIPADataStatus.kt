/*
 * Where the sending of the biometric-privacy (BIPA) state choice stands.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

enum class BIPADataStatus {
    LOADING,
    SUCCESS,
    FAIL
}
