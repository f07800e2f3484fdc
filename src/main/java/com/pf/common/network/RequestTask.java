/*
 * One network task: it asks its provider for the request, sends it and parses the body. Any
 * failure (no connection, an HTTP status other than 2xx, a body that does not parse) comes out as
 * a RequestTaskException, with the HTTP status as its error code where there was one.
 */
package com.pf.common.network;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.utility.HttpRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import networking.RequestProvider;
import networking.ResponseParser;

public class RequestTask<T> implements Callable<T> {
    /** Error code of a failure that carries no HTTP status. */
    public static final int NO_STATUS = -1;

    private final RequestProvider requestProvider;
    private final ResponseParser<T> responseParser;

    RequestTask(Builder<T> builder) {
        requestProvider = builder.requestProvider;
        responseParser = builder.responseParser;
    }

    @Override
    public T call() throws RequestTaskException {
        String body;
        try {
            HttpRequest request = requestProvider.get();
            body = request.send();
        } catch (HttpRequest.HttpStatusException e) {
            throw new RequestTaskException(e.code, e);
        } catch (Throwable t) {
            throw new RequestTaskException(NO_STATUS, t);
        }
        try {
            return responseParser.parse(body);
        } catch (Throwable t) {
            throw new RequestTaskException(NO_STATUS, t.getCause() != null ? t.getCause() : t);
        }
    }

    /** Runs the task on the executor; the future fails with the task's RequestTaskException. */
    public ListenableFuture<T> submit(Executor executor) {
        ListenableFutureTask<T> task = ListenableFutureTask.create(this);
        executor.execute(task);
        return task;
    }

    public static class Builder<T> {
        final RequestProvider requestProvider;
        final ResponseParser<T> responseParser;

        public Builder(RequestProvider requestProvider, ResponseParser<T> responseParser) {
            this.requestProvider = requestProvider;
            this.responseParser = responseParser;
        }

        public RequestTask<T> build() {
            return new RequestTask<>(this);
        }
    }

    public static class RequestTaskException extends Exception {
        public final int errorCode;

        public RequestTaskException(int errorCode, Throwable cause) {
            super("Request failed (" + errorCode + ")", cause);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
