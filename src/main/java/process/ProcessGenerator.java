package process;

import generator.SerializerHelper;

/**
 * One step of writing a makeup template: it writes its part (one tagged element) into the
 * template and may read it back. Steps run by sort weight; a disabled step is skipped.
 */
public interface ProcessGenerator {
    void serialize(SerializerHelper serializerHelper);

    boolean isEnabled();

    default void deserialize(SerializerHelper serializerHelper) {
    }

    /** Runs once every step has written its part. */
    default void afterSerialize(SerializerHelper serializerHelper) {
    }

    default float getDefaultIntensity() {
        return 0f;
    }

    default float getSortWeight() {
        return 0f;
    }

    /** The element name this step writes under. */
    default String getTagName() {
        return "";
    }
}
