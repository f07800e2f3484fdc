/*
 * Hangs a completable's end up while its screen is gone: the completion or error is dropped (never
 * delivered) when the screen is no longer alive at the time it arrives.
 */
package com.pf.common.rx.hangup;

import androidx.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import util.ActivityUtils;

public final class RxHangUpCompletable {
    private RxHangUpCompletable() {
    }

    public static CompletableTransformer of(@NonNull ActivityUtils activity) {
        return upstream -> upstream.onErrorResumeNext(error -> activity.isAlive() ? Completable.error(error) : Completable.never())
                .andThen(Completable.defer(() -> activity.isAlive() ? Completable.complete() : Completable.never()));
    }

    /** As {@link #of(ActivityUtils)}, for a fragment's or a screen's lifecycle context. */
    public static CompletableTransformer of(@NonNull lifecycle.ActivityUtils.ActivityContext context) {
        return upstream -> upstream.onErrorResumeNext(error -> context.isValid() ? Completable.error(error) : Completable.never())
                .andThen(Completable.defer(() -> context.isValid() ? Completable.complete() : Completable.never()));
    }

}
