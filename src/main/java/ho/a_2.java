package ho;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries a generic type to a JSON reader: a subclass made as {@code new a_2<List<X>>() {}} keeps
 * List<X>, which e() gives.
 */
public abstract class a_2<T> {
    private final Type type;

    protected a_2() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** The type that the subclass names. */
    public final Type e() {
        return type;
    }
}
