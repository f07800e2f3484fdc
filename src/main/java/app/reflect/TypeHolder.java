/*
 * The type holder that the request parsers of app.network name: captures its type argument as
 * GenericTypeHolder does.
 */
package app.reflect;

import typeref.GenericTypeHolder;

public abstract class TypeHolder<T> extends GenericTypeHolder<T> {
}
