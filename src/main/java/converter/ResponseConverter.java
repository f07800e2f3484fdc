package converter;

import java.lang.reflect.Type;

/** Turns responses into JSON text and back. */
public interface ResponseConverter {
    String toJson(Object object);

    <T> T fromJson(String json, Type type);
}
