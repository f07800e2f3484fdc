package reflection;

import typeref.GenericTypeHolder;

/** Captures a response type through an anonymous subclass, as GenericTypeHolder does. */
public abstract class TypeToken<T> extends GenericTypeHolder<T> {
}
