package reflect;

/**
 * Captures a generic type through an anonymous subclass (as app.reflect.TypeHolder does).
 */
public abstract class TypeHolder<T> extends app.reflect.TypeHolder<T> {
}
