package iapconfig;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

/**
 * Loads the web store's configuration (the remote configuration's texts) off the main thread;
 * the load ends with the store's web key ("iap_web_key"), null when the configuration names none.
 */
public final class IapConfigLoader {
    private static final IapConfigLoader INSTANCE = new IapConfigLoader();

    private final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    private IapConfigLoader() {
    }

    public static IapConfigLoader getInstance() {
        return INSTANCE;
    }

    public ListenableFuture<String> fetchAsync() {
        return executor.submit(() -> IAPWebStoreHelper.getMessage("iap_web_key"));
    }
}
