/*
 * Unchecked exception that records either a serializer version or a list of unsupported type names
 * along with its message. Each constructor fills the field it does not use with 0.0f or an empty
 * list.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.serializers

import kr.CollectionUtils

class SerializationException : RuntimeException {
    constructor() : super() {
        unsupportedTypes = emptyList<String>()
        serializerVersion = 0.0f
    }

    constructor(message: String, serializerVersion: Float) : super(message) {
        unsupportedTypes = emptyList<String>()
        this.serializerVersion = serializerVersion
    }

    constructor(message: String, unsupportedTypes: List<String>) : super(message) {
        serializerVersion = 0.0f
        // An empty input list is replaced with emptyList; any other list is stored as passed.
        this.unsupportedTypes =
            if (CollectionUtils.isEmpty(unsupportedTypes)) emptyList<String>() else unsupportedTypes
    }

    // gets the serialization version number that this serialization exception is based on
    val serializerVersion: Float

    // a list of the unsupported type names
    val unsupportedTypes: List<String>
}
