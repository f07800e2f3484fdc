/*
 * Turns the body of a response into its object; the parsers of the request classes are these.
 */
package app.network.core;

public interface ResponseParser<T> extends networking.ResponseParser<T> {
}
