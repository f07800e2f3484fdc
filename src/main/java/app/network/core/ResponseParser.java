/*
 * Turns the body of a response into its object; the parsers of the request classes are these.
 * Builder reads it with a converter into the type that a TypeHolder captures.
 */
package app.network.core;

import converter.ObjectConverter;

import typeref.GenericTypeHolder;

import java.lang.reflect.Type;

public interface ResponseParser<T> extends networking.ResponseParser<T> {

    final class Builder<T> implements ResponseParser<T> {
        private final ObjectConverter converter;
        private final Type type;

        public Builder(ObjectConverter converter, GenericTypeHolder<T> typeHolder) {
            this.converter = converter;
            this.type = typeHolder.getType();
        }

        /** The body's object; a body that holds none throws. */
        @Override
        public T parse(String s) {
            T result = converter.fromJson(s, type);
            if (result == null) {
                throw new IllegalArgumentException("Empty response");
            }
            return result;
        }
    }
}
