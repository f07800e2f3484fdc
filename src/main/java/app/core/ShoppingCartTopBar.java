/*
 * Drives a TopBarFragment found in the host activity, switching it between the app title, a
 * shopping-cart title and a read-only search bar. The constructor finds the fragment, requests
 * that it be visible and registers itself as its listener. Of the listener callbacks, only the
 * left button acts: it runs the Runnable last given to setPendingAction through TaskRunner.
 */
package app.core;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torletro.beautycircle.controller.fragment.TopBarFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import app.common.DimenUtils;

import app.thread.TaskRunner;

public final class ShoppingCartTopBar implements TopBarFragment.TopBarListener {

    public final TopBarFragment topBarFragment;

    public final FragmentActivity activity;

    public Runnable pendingAction;

    public ShoppingCartTopBar(FragmentActivity activity) {
        this.activity = activity;
        // Can be null if no fragment is found. setTopBarVisible and the listener registration
        // check for that, while the title and search methods require a fragment.
        this.topBarFragment = (TopBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_topbar_panel);

        this.setTopBarVisible(true);

        if (this.topBarFragment != null) {
            this.topBarFragment.setTopBarListener(this);
        }
    }

    public void registerTopBarListener() {
        this.topBarFragment.attachListener(this);
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setTopBarVisible(boolean visible) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Without a manager or a fragment there is nothing to change, so the call is ignored.
        if (fragmentManager == null || topBarFragment == null) {
            return;
        }
        // Both branches open a transaction, show or hide the fragment, and commit allowing state
        // loss.
        if (visible) {
            fragmentManager.beginTransaction()
                    .show(topBarFragment)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .hide(topBarFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void setAppTitleIfNeeded(boolean initialShowAppTitle) {
        if (initialShowAppTitle) {
            topBarFragment.setTitle(DimenUtils.getString(R.string.app_name));
        }
    }

    public void showCartTitle() {
        topBarFragment.setTitle(activity.getString(R.string.ycs_shopping_cart_title));
        topBarFragment.setTitleStyle(2);
        topBarFragment.resetButtons();
        topBarFragment.showSearchBar(false);
        setTopBarVisible(true);
    }

    public void showSearchWithText(String text) {
        topBarFragment.setTitle("");
        topBarFragment.setButtons(Integer.MIN_VALUE, TopBarFragment.ButtonType.DEFAULT, 0, 0);
        // The search bar shows the given text, but lockEditText then disables the field, so the
        // query cannot be edited here.
        EditText etSearch = (EditText) topBarFragment.showSearchBar(true);
        topBarFragment.setSearchText(text);
        lockEditText(etSearch);
    }

    public final void lockEditText(EditText et) {
        et.setEnabled(false);
    }

    @Override
    public void onRightSubBtnClick(View view) {
        // Do nothing
    }

    @Override
    public void onRightBtnClick(View view) {
        // Do nothing
    }

    @Override
    public void onSearchSubmit(String originalUrl) {
        // Do nothing
    }

    @Override
    public void onSearchCancel() {
        // Do nothing
    }

    @Override
    public void onLeftBtnClick() {
        // Without a pending action the tap is ignored. The action runs through TaskRunner rather
        // than inline in the click handler.
        if (pendingAction != null) {
            TaskRunner.execute(pendingAction);
        }
    }

    @Override
    public String processUrl(String originalUrl) {
        return null;
    }

    @Override
    public void onSearchFocusChange(View v, boolean hasFocus) {
        // Do nothing
    }

    @Override
    public void onCenterClick() {
        // Do nothing
    }
}
