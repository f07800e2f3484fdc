/*
 * Keeps the makeup state that each look was last applied with, so that going back to a look (the
 * look intensity slider, a look chosen again) starts from the settings the user left it at.
 */
package app.helpers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LookBindingUtils {

    private static final Map<String, MakeupState> STATES = new HashMap<>();

    private LookBindingUtils() {
    }

    /** Keeps a copy of the state under its look; a state of no look is not kept. */
    public static void storeMakeupState(@NonNull MakeupState state) {
        String guid = state.getLookGuid();
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        synchronized (STATES) {
            STATES.put(guid, new MakeupState(state));
        }
    }

    /** How a look is bound when it is applied: to the look category it was chosen in, if any. */
    public static final class LookBindingConfig {
        @Nullable
        public final String categoryId;

        LookBindingConfig(@Nullable String categoryId) {
            this.categoryId = categoryId;
        }
    }

    public static final class LookBindingBuilder {
        @Nullable
        private String categoryId;

        public static LookBindingBuilder create() {
            return new LookBindingBuilder();
        }

        public LookBindingBuilder setCategory(@Nullable String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public LookBindingConfig build() {
            return new LookBindingConfig(categoryId);
        }
    }

    /** The binding option of a look chosen in no category. */
    public static final int BIND_NONE = -1;

    /** The categories that looks have been bound to; a binding option is a place in this list. */
    private static final List<String> CATEGORIES = new ArrayList<>();

    /** The binding option of the config: BIND_NONE without a category, else the category's option. */
    public static int resolve(@NonNull LookBindingConfig config) {
        if (TextUtils.isEmpty(config.categoryId)) {
            return BIND_NONE;
        }
        synchronized (CATEGORIES) {
            int option = CATEGORIES.indexOf(config.categoryId);
            if (option < 0) {
                CATEGORIES.add(config.categoryId);
                option = CATEGORIES.size() - 1;
            }
            return option;
        }
    }

    /** A copy of the look's state (a new state when null) bound to the option's category (none for BIND_NONE). */
    @NonNull
    public static MakeupState bindLook(@Nullable MakeupState state, int bindingOption) {
        final MakeupState bound = state == null ? new MakeupState() : new MakeupState(state);
        synchronized (CATEGORIES) {
            bound.setLookCategory(bindingOption == BIND_NONE ? null : CATEGORIES.get(bindingOption));
        }
        return bound;
    }

    /**
     * Makes the state the open photo's makeup (kept for its look when keep is set), on a worker
     * thread; false when the screen that asks is gone (nothing is applied then).
     */
    public static io.reactivex.Single<Boolean> applyState(@NonNull MakeupState state, lifecycle.ActivityUtils.ActivityContext screen, boolean keep) {
        return io.reactivex.Single.fromCallable(() -> {
            if (!screen.isValid()) {
                return Boolean.FALSE;
            }
            com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().setMakeupState(new MakeupState(state));
            if (keep) {
                storeMakeupState(state);
            }
            return Boolean.TRUE;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
    /** The task of a run that takes the steps of the remove type out of the photo's history. */
    public static io.reactivex.Single<com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo> getRemovedTasks(
            com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType removeType) {
        return io.reactivex.Single.fromCallable(() -> com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo.builder().setRemoveType(removeType).build());
    }
    /**
     * A copy of the state kept for the look, or, when none is kept, a fresh state of that look that
     * wears its effects as the camera puts them on (BasePanel.readLookSettings).
     */
    public static ListenableFuture<MakeupState> loadMakeupState(String guid) {
        MakeupState kept;
        synchronized (STATES) {
            kept = STATES.get(guid);
        }
        final MakeupState state = kept != null ? new MakeupState(kept) : new MakeupState();
        if (kept == null) {
            try {
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BasePanel.readLookSettings(guid).forEach(state::setSettings);
            } catch (Exception e) {
                return Futures.immediateFailedFuture(e);
            }
        }
        state.setLookGuid(guid);
        return Futures.immediateFuture(state);
    }
}
