package batch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Work done on several items together.
 */
public final class BatchTask {
    private BatchTask() {
    }

    /** What a batch gave: one result item per item done, in order. */
    public static final class Result<T> {
        private final List<T> items;

        public Result(List<T> items) {
            this.items = new ArrayList<>(items);
        }

        public List<T> getItems() {
            return Collections.unmodifiableList(items);
        }
    }
}
