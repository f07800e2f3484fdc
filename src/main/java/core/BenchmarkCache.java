package core;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import units.CloudBenchmarkUnit;

/**
 * The camera benchmark that the content server keeps for this device's model, once fetched: the
 * frame size it is for (the detection size, 640 x 480) and the frame rates (the server keeps the
 * CPU rate, which stands for both).
 */
public final class BenchmarkCache {
    private static volatile Result cached;

    private BenchmarkCache() {
    }

    /** The server's benchmark; null until it was fetched, or where the server has none. */
    public static Result getResult() {
        return cached;
    }

    /** The server's benchmark, taken once: later calls give null until it is fetched again. */
    public static synchronized Result takePending() {
        final Result result = cached;
        cached = null;
        return result;
    }

    /** Fetches the server's benchmark for the model, in the background. */
    public static void fetch() {
        Futures.addCallback(CloudBenchmarkUnit.initData(), new FutureCallback<CloudBenchmarkUnit.Result>() {
            @Override
            public void onSuccess(CloudBenchmarkUnit.Result result) {
                if (result != null) {
                    float fps = result.benchmark.cpu_fps;
                    cached = new Result("cloud", new Info(640, 480, fps, fps));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                com.pf.common.utility.Log.e("BenchmarkCache", t);
            }
        }, MoreExecutors.directExecutor());
    }

    public static final class Result {
        /** Where the figures come from. */
        public final String source;
        public final Info info;

        public Result(String source, Info info) {
            this.source = source;
            this.info = info;
        }
    }

    /** The benchmark's figures, named as the benchmark reports them. */
    public static final class Info {
        public final int res_width;
        public final int res_height;
        public final float fps;
        public final float cpu_fps;

        public Info(int resWidth, int resHeight, float fps, float cpuFps) {
            this.res_width = resWidth;
            this.res_height = resHeight;
            this.fps = fps;
            this.cpu_fps = cpuFps;
        }
    }
}
