package cu;

/**
 * An action without value, which may throw.
 */
public interface a_2 extends io.reactivex.functions.Action {
    @Override
    void run() throws Exception;
}
