package com.pf.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

/**
 * Where a callback runs: on the thread that completed the work (ANY) or on the main thread (MAIN).
 */
public enum CallingThread implements Executor {
    ANY {
        @Override
        public Executor executor() {
            return MoreExecutors.directExecutor();
        }
    },
    MAIN {
        @Override
        public Executor executor() {
            return command -> {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    command.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(command);
                }
            };
        }
    };

    public abstract Executor executor();

    /** Runs the command on this thread choice's executor. */
    @Override
    public void execute(Runnable command) {
        executor().execute(command);
    }
}
