package host;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.jniproxy.UILookParameters;

/** The photo editor as the tools inside it see it: the look toolbar hands it the applied look's parameters. */
public interface EditViewHost {

    /**
     * The parameters of the look just applied; null when the look has none. Does nothing unless the
     * host keeps them (the edit screen, EditViewActivity, does not).
     */
    default void updateLookParameters(@Nullable UILookParameters parameters) {
    }
}
