package units;

import android.os.Build;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.perfectcorp.model.Model;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.concurrent.Executors;

/**
 * The camera benchmark that the server keeps for this device's model, fetched at start-up so that
 * the device need not run the benchmark itself.
 */
public final class CloudBenchmarkUnit {
    private static final ListeningExecutorService EXECUTOR = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    private CloudBenchmarkUnit() {
    }

    /** The server's answer: the benchmark of the model, or none when the server has none. */
    public static class Result extends Model {
        public Benchmark benchmark;

        public static class Benchmark {
            /** The frames per second that the CPU path reached. */
            public float cpu_fps;
        }
    }

    /** Fetches the model's benchmark on a worker thread; the result is null when the server knows none. */
    public static ListenableFuture<Result> initData() {
        return EXECUTOR.submit(() -> {
            final HttpRequest request = new HttpRequest(YMKNetworkAPI.getCameraBenchmarkUrl());
            YMKNetworkAPI.addCommonParams(request);
            request.addParam("model", Build.MODEL);
            request.addParam("manufacturer", Build.MANUFACTURER);
            final Result result = Model.parse(Result.class, request.send());
            return result != null && result.benchmark != null ? result : null;
        });
    }
}
