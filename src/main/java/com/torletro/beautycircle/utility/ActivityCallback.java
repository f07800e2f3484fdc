package com.torletro.beautycircle.utility;

/**
 * Told how a step that a screen started (such as a sign-in) ended: skipped, confirmed or
 * cancelled. Screens listen under one of the names of each outcome; a name that a screen does
 * not override hands the outcome on to the next one: onSkipped to onSkip to onRetry (the step
 * had been done before), onConfirmed to onSuccess, both of those to onComplete, and onCancelled
 * to onCancel.
 */
public interface ActivityCallback {

    default void onSkipped() {
        onSkip();
    }

    default void onConfirmed() {
        onSuccess();
    }

    default void onCancelled() {
        onCancel();
    }



    default void onAccepted() {
    }

    default void onRejected() {
    }

    /** The step had been done before (told by onSkip). */
    default void onRetry() {
        onComplete();
    }

    /** The step succeeded (told by onConfirmed). */
    default void onSuccess() {
        onComplete();
    }

    /** The step was cancelled (told by onCancelled). */
    default void onCancel() {
    }

    /** The step was skipped (told by onSkipped). */
    default void onSkip() {
        onRetry();
    }

    /** The step is done: skipped or succeeded. */
    default void onComplete() {
    }

    /** The step failed. */
    default void onFail() {
    }
}
