/*
 * Captures a full generic type: an empty anonymous subclass, new GenericTypeHolder<List<X>>() {},
 * gives that type back through getType.
 */
package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeHolder<T> {
    private final Type type;

    protected GenericTypeHolder() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Type argument missing: " + getClass());
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
