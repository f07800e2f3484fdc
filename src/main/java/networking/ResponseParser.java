/*
 * Turns the body text of a response into its object; a body that does not fit throws. TypedParser
 * does it through a converter for the type that a TypeHolder captures.
 */
package networking;

import converter.ObjectConverter;

import typeref.GenericTypeHolder;

import java.lang.reflect.Type;

public interface ResponseParser<T> {
    T parse(String s);

    final class TypedParser<T> implements ResponseParser<T> {
        private final ObjectConverter converter;
        private final Type type;

        public TypedParser(ObjectConverter converter, GenericTypeHolder<T> typeHolder) {
            this.converter = converter;
            this.type = typeHolder.getType();
        }

        public TypedParser(json.JsonParser parser, GenericTypeHolder<T> typeHolder) {
            this(new ObjectConverter(parser.getGson()), typeHolder);
        }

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
