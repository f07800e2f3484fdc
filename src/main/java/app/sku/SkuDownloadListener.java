/*
 * Reports SKU download progress as a debug toast. create returns a do-nothing listener unless SKU
 * debugging is on; otherwise it returns a monitor. The monitor builds its expected list from
 * onSkuListChanged and counts each listed SKU once in onSkuDownloaded. Each new count goes into a
 * subject that is batched every 100 ms. The monitor's callbacks and describeProgress share one
 * lock, so the list, the downloaded ids and the count stay in step.
 */
package app.sku;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jr.ThrowingConsumer;

import kr.CollectionUtils;

import app.helpers.DebugGate;
import app.helpers.ToastLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;

public interface SkuDownloadListener {
    /**
     * The debug flag is read once here, so turning it on later does not change a listener that was
     * already made.
     */
    static SkuDownloadListener create(String str, SkuManager skuManager) {
        return !TestConfigHelper.getInstance().isSkuDebugEnabled() ? SkuDownloadListener.NO_OP : new SkuDownloadMonitor(str, skuManager);
    }

    void onSkuDownloaded(@NonNull String str);

    void onSkuListChanged(@NonNull Collection<SkuMetadata> collection);

    public static final SkuDownloadListener NO_OP = new SkuDownloadListener() {
        @Override
        public void onSkuListChanged(@NonNull Collection<SkuMetadata> collection) {
        }

        @Override
        public void onSkuDownloaded(@NonNull String str) {
        }
    };
    /**
     * As an interface field this is implicitly public static final, so every monitor shares one
     * gate, and logProgress checks it before each toast.
     */
    DebugGate debugGate = new DebugGate();
    public static final class SkuDownloadMonitor implements SkuDownloadListener {

        /**
         * Stays null until the first onSkuListChanged call, so that call has to come before any
         * onSkuDownloaded.
         */
        public Collection<String> pendingSkus;
        public volatile int completedCount;
        public final SkuManager owner;
        public final PublishSubject<Integer> progressSubject = PublishSubject.create();
        public final String tag;
        public final Collection<String> downloadedSkus = new ArrayList<>();

        private CharSequence describeProgress(List list) throws Exception {
            synchronized (this) {
                StringBuilder sb = new StringBuilder();
                sb.append("Sku Downloads ");
                // Uses only the last count in the batch, because counts rise by one with each
                // emit. A batch [3, 4, 5] with 12 pending SKUs gives "Sku Downloads 5/12".
                return Joiner.on("/").appendTo(sb, new Object[]{Integer.valueOf(((Integer) list.get(list.size() - 1)).intValue()), Integer.valueOf(this.pendingSkus.size())});
            }
        }

        public static void logProgress(CharSequence charSequence) throws Exception {
            if (SkuDownloadListener.debugGate.isEnabled()) {
                ToastLogger.getInstance().newToast().text(charSequence).show();
            }
        }
        public static boolean hasItems(List list) throws Exception {
            return !CollectionUtils.isEmpty(list);
        }
        public static String nameOf(SkuMetadata skuMetadata) {
            return skuMetadata != null ? skuMetadata.getName() : "";
        }
        @Override
        public synchronized void onSkuDownloaded(@NonNull String str) {
            // Ignores ids not in the expected list and repeats of one already counted, so
            // completedCount always equals downloadedSkus.size().
            if (this.pendingSkus.contains(str) && !this.downloadedSkus.contains(str)) {
                this.downloadedSkus.add(str);
                PublishSubject<Integer> publishSubject = this.progressSubject;
                int i = this.completedCount + 1;
                this.completedCount = i;
                publishSubject.onNext(Integer.valueOf(i));
            }
        }

        @Override
        public synchronized void onSkuListChanged(@NonNull Collection<SkuMetadata> collection) {
            Collection<String> names = Collections2.transform(collection, new com.google.common.base.Function<SkuMetadata, String>() {
                @Override
                public String apply(SkuMetadata skuMetadata) {
                    return SkuDownloadMonitor.nameOf(skuMetadata);
                }
            });
            // The first non-empty list is taken whole. Later lists only append names not already
            // pending and keep the earlier order, so pending [a, b] plus [b, c] becomes [a, b, c].
            // Repeats inside one incoming list are not removed.
            if (CollectionUtils.isEmpty(this.pendingSkus)) {
                this.pendingSkus = ImmutableList.copyOf(names);
            } else {
                ImmutableList copyOf = ImmutableList.copyOf(Collections2.filter(names, Predicates.not(Predicates.in(this.pendingSkus))));
                this.pendingSkus = ImmutableList.copyOf(Iterables.concat(this.pendingSkus, copyOf));
            }
        }

        public SkuDownloadMonitor(String str, SkuManager skuManager) {
            this.owner = skuManager;
            // Every 100 ms, shows the latest downloaded count against the known total.
            this.progressSubject.buffer(100, 100, TimeUnit.MILLISECONDS).filter(new Predicate<List<Integer>>() {
                @Override
                public boolean test(List<Integer> list) throws Exception {
                    // buffer emits a list every window even when nothing arrived. Dropping the
                    // empty ones keeps a toast from showing when there is no new progress.
                    return SkuDownloadMonitor.hasItems(list);
                }
            }).map(new Function<List<Integer>, CharSequence>() {
                @Override
                public CharSequence apply(List<Integer> list) throws Exception {
                    return SkuDownloadMonitor.this.describeProgress(list);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(ThrowingConsumer.wrap((CharSequence charSequence) -> SkuDownloadMonitor.logProgress(charSequence)));
            this.tag = str;
        }
    }
}
