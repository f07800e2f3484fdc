package com.torletro.beautycircle.utility;

/**
 * Told how a step that a screen started (such as a sign-in) ended: skipped, confirmed or
 * cancelled.
 */
public abstract class ActivityCallback {

    public void onSkipped() {
    }

    public void onConfirmed() {
    }

    public void onCancelled() {
    }



    // --- part camera ---

    public void onAccepted() {
    }

    public void onRejected() {
    }

    public void onRetry() {
    }

    /** The step succeeded (told by onConfirmed). */
    public void onSuccess() {
    }

    /** The step was cancelled (told by onCancelled). */
    public void onCancel() {
    }

    /** The step was skipped (told by onSkipped). */
    public void onSkip() {
    }
}
