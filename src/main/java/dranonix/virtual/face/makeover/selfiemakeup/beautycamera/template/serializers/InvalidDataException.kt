/*
 * Unchecked exception that carries only a message, which may be null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.serializers

class InvalidDataException(message: String?) : RuntimeException(message)
