/*
 * Holds either a value or an error: success sets only the value, which may be null, and failure
 * sets only the error.
 */
package result;

import androidx.annotation.Nullable;

/**
 * The outcome of work: a value, or the error that stopped it.
 */
public final class Result<T> {
    @Nullable
    private final T value;
    @Nullable
    private final Throwable error;

    private Result(@Nullable T value, @Nullable Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(@Nullable T value) {
        return new Result<>(value, null);
    }

    /**
     * A null error yields a Result that reports success, because isSuccess checks only the error.
     */
    public static <T> Result<T> failure(Throwable error) {
        return new Result<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
