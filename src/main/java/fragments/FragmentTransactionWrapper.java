package fragments;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction that a subclass can extend: each step goes to the wrapped transaction, and
 * the commits can be overridden to run work of their own first.
 */
public class FragmentTransactionWrapper {
    @NonNull
    private final FragmentTransaction transaction;

    public FragmentTransactionWrapper(@NonNull FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransactionWrapper setCustomAnimations(@AnimatorRes @AnimRes int enter, @AnimatorRes @AnimRes int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransactionWrapper replace(@IdRes int containerViewId, @NonNull Fragment fragment, @Nullable String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransactionWrapper remove(@NonNull Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
