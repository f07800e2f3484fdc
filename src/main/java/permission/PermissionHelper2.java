/*
 * Checks runtime permissions and asks the user for missing ones through a headless fragment.
 * Builder collects the activity, a denied-message string resource and an immutable permission
 * list, and build() turns them into a helper whose request() returns a Single. When every
 * permission is already held, the Single succeeds with true at once. Otherwise subscribing adds a
 * RequestFragment that holds the emitter, asks the system, emits whether each permission was
 * granted and then removes itself. PermissionRequest runs the same flow for an Activity and shows
 * a toast on denial.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.collect.ImmutableList;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Asks for runtime permissions: request() tells whether all of them are held, asking the user for
 * the missing ones first.
 */
public class PermissionHelper2 {
    /**
     * Tags the system prompts that RequestFragment starts, so onRequestPermissionsResult ignores
     * results carrying any other request code.
     */
    static final int REQUEST_CODE = 0x2b1;

    final FragmentActivity activity;
    final List<String> permissions;
    final String deniedMessage;

    PermissionHelper2(Builder builder) {
        this.activity = builder.activity;
        this.permissions = builder.permissions;
        // The message string is resolved only when withDefaults() was called; otherwise it stays
        // null and Callback.onDenied shows no toast.
        this.deniedMessage = builder.showDeniedMessage ? builder.activity.getString(builder.deniedMessageId) : null;
    }

    /**
     * Stops at the first permission that is not granted; an empty iterable yields true.
     */
    public static boolean hasPermissions(Context context, Iterable<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is held, after the user was asked for those that were not.
     */
    public Single<Boolean> request() {
        // When all are already held, no fragment is added and no prompt appears: the answer is
        // true at once.
        if (hasPermissions(activity, permissions)) {
            return Single.just(true);
        }
        // Each subscription runs this body again, so each one adds its own fragment and prompts
        // the user anew.
        return Single.create(emitter -> {
            RequestFragment fragment = new RequestFragment();
            // The emitter is handed over through a field, not the arguments bundle, so only this
            // fragment instance can answer the Single.
            fragment.emitter = emitter;
            Bundle args = new Bundle();
            args.putStringArray(RequestFragment.PERMISSIONS, permissions.toArray(new String[0]));
            fragment.setArguments(args);
            // The fragment is added by tag with no container. commitAllowingStateLoss lets the
            // transaction go through even after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        });
    }

    public static final class Builder {
        final FragmentActivity activity;
        final int deniedMessageId;
        List<String> permissions = ImmutableList.of();
        boolean showDeniedMessage;

        public Builder(FragmentActivity activity, int deniedMessageId) {
            this.activity = activity;
            this.deniedMessageId = deniedMessageId;
        }

        public Builder permissions(List<String> permissions) {
            // ImmutableList.copyOf copies the list and rejects null elements, so later changes to
            // the caller's list do not reach the request.
            this.permissions = ImmutableList.copyOf(permissions);
            return this;
        }

        /**
         * The default handling: a denial shows the request's message.
         */
        public Builder withDefaults() {
            this.showDeniedMessage = true;
            return this;
        }

        public PermissionHelper2 build() {
            return new PermissionHelper2(this);
        }
    }

    /**
     * Told the outcome of a request; a denial shows the request's message unless overridden.
     */
    public abstract static class Callback {
        final PermissionHelper2 helper;

        public Callback(PermissionHelper2 helper) {
            this.helper = helper;
        }

        public void onGranted() {
        }

        public void onDenied() {
            // deniedMessage is null unless the builder had withDefaults(); in that case nothing is
            // shown.
            if (helper.deniedMessage != null) {
                Toast.makeText(helper.activity, helper.deniedMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the system for the permissions and hands the answer to the request.
     */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "permission.PermissionHelper2";
        static final String PERMISSIONS = "permissions";
        SingleEmitter<Boolean> emitter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = requireArguments().getStringArray(PERMISSIONS);
            // A fragment that the system recreates has no emitter, because the emitter lived only
            // in a field, so it removes itself without prompting; missing arguments are handled
            // the same way.
            if (emitter == null || permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result, which the system delivers when the prompt is interrupted, counts as
            // denied, and so does a length mismatch. Example: two permissions answered GRANTED
            // then DENIED give true before the loop and false after it.
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onSuccess(granted);
            // The fragment removes itself after answering, so it lives only for this one request.
            remove();
        }

        private void remove() {
            // This is the activity's manager, the one request() added the fragment to.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The permissions of a screen and the message shown when they are denied: whether they are
     * held, and the request that asks for them.
     */
    public static class PermissionRequest {
        public final android.app.Activity activity;
        public final int deniedMessageId;
        /**
         * This list is public and mutable; permissions() replaces it with an immutable copy.
         */
        public List<String> permissions = ImmutableList.of();

        public PermissionRequest(android.app.Activity activity, int deniedMessageId) {
            this.activity = activity;
            this.deniedMessageId = deniedMessageId;
        }

        public PermissionRequest permissions(List<String> permissions) {
            this.permissions = ImmutableList.copyOf(permissions);
            return this;
        }

        public boolean hasPermissions() {
            return PermissionHelper2.hasPermissions(activity, permissions);
        }

        /** Asks the user for the permissions that are not held; a denial shows the message. */
        public Single<Boolean> request() {
            // cache() shares one upstream run. The toast subscriber below starts the request at
            // once, and the caller's later subscription gets the same answer instead of a second
            // prompt. The cast needs the activity to be a FragmentActivity.
            Single<Boolean> answer = new Builder((FragmentActivity) activity, deniedMessageId).permissions(permissions).build().request().cache();
            answer.subscribe(granted -> {
                // A deniedMessageId of 0 means no message, so a denial shows nothing.
                if (!granted && deniedMessageId != 0) {
                    Toast.makeText(activity, deniedMessageId, Toast.LENGTH_LONG).show();
                }
            }, throwable -> { });
            return answer;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
