package generator;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Writes a template as XML: each step opens an element, puts its values as attributes and closes
 * it. Write failures come out as IllegalStateException.
 */
public class SerializerHelper {
    private final XmlSerializer serializer;

    public SerializerHelper(XmlSerializer serializer) {
        this.serializer = serializer;
    }

    public void startTag(String name) {
        try {
            serializer.startTag(null, name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void endTag(String name) {
        try {
            serializer.endTag(null, name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String name, Object value) {
        try {
            serializer.attribute(null, name, String.valueOf(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startObject(String name) {
        startTag(name);
    }

    public void endObject(String name) {
        endTag(name);
    }

    public void putString(String name, String value) {
        put(name, value);
    }

    public void putFloat(String name, float value) {
        put(name, value);
    }
}
