/*
 * One step of a template's process: writes its part of the template through a SerializerHelper
 * (and may read it back). Only serialize and isEnabled have no default.
 */
package processing;

import generator.SerializerHelper;

public interface ProcessGenerator {
    void serialize(SerializerHelper serializerHelper);

    boolean isEnabled();

    default void deserialize(SerializerHelper serializerHelper) {
    }

    default void afterSerialize(SerializerHelper serializerHelper) {
    }

    default float getDefaultIntensity() {
        return 0f;
    }

    default float getSortWeight() {
        return 0f;
    }

    default String getTagName() {
        return "";
    }
}
