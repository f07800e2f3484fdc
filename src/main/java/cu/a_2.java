package cu;

/**
 * An action without value, which may throw.
 */
public interface a_2 {
    void run() throws Exception;
}
