/*
 * The type holder that the request parsers name: captures its type argument as GenericTypeHolder
 * does.
 */
package reflection;

import typeref.GenericTypeHolder;

public abstract class TypeHolder<T> extends GenericTypeHolder<T> {
}
