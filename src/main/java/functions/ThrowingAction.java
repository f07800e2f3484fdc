package functions;

import io.reactivex.functions.Action;

/**
 * Work at the end of a stream that may throw; the stream's error handler gets what it throws.
 */
public interface ThrowingAction extends Action {
}
