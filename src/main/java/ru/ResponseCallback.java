package ru;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Receives a request's answer: onSuccess with the parsed response, onError when the request or
 * its parsing failed.
 */
public abstract class ResponseCallback<T> extends DisposableSingleObserver<T> {
}
