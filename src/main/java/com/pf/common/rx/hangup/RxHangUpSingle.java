/*
 * Hangs a single's result up while its screen is gone: the value or error is dropped (never
 * delivered) when the activity is no longer alive at the time it arrives.
 */
package com.pf.common.rx.hangup;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import util.ActivityUtils;

public final class RxHangUpSingle {
    private RxHangUpSingle() {
    }

    public static <T> SingleTransformer<T, T> bindTo(@NonNull ActivityUtils activity) {
        return upstream -> upstream.onErrorResumeNext(error -> activity.isAlive() ? Single.error(error) : Single.never())
                .flatMap(value -> activity.isAlive() ? Single.just(value) : Single.never());
    }
}
