package pushprovider;

/**
 * A push service that delivers tokens and messages (Firebase, JPush, the rule-based local one),
 * known by its name; the providers are enum constants, whose name() this is.
 */
public interface PushProvider {
    String name();
}
