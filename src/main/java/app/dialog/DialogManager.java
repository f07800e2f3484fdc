/*
 * Keeps one shared DialogManager that shows fragments inside a container view with id
 * dialogContainer in the current activity and hides them again. It also offers static helpers to
 * show a DialogFragment and to build a full-screen text-input Dialog. showFragment records the
 * fragment in m_currentDialog and sets m_shown, and hideFragment reads both to remove that
 * fragment from the same activity's FragmentManager. showProgress creates a ProgressDialogFragment
 * and shows it through showFragment. setProgress, setCancelListener and setCancelable then act on
 * that fragment and do nothing until showProgress has run.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import utility.ActivityUtils;
import utility.DimenUtils;
import progress.ProgressDialogFragment;

@SuppressWarnings("UnusedDeclaration")
public class DialogManager
{
    /**
     * Created lazily by getInstance, whose synchronized block guards only that first creation; the
     * field is public, so code that assigns it directly bypasses the check.
     */
    public static DialogManager instance = null;

    /**
     * Replaced on every showProgress call, so setProgress and the cancel setters always act on the
     * most recent progress fragment.
     */
    public ProgressDialogFragment m_progressDialog;
    /**
     * The fragment last placed in the container by showFragment; hideFragment clears it only after
     * confirming it belongs to the given activity's FragmentManager.
     */
    public Fragment m_currentDialog;
    /**
     * When true, hideFragment always returns early, while showFragment returns early only if
     * m_shown is also true; nothing in this class sets it.
     */
    public boolean m_forceCloseShown = false;


    /**
     * Set true after showFragment commits, and false only when hideFragment removes the current
     * fragment.
     */
    public boolean m_shown = false;

    /**
     * Read only by hideIfShown, which leaves the current fragment in place while this is true.
     */
    public boolean m_keepShown;


    public static synchronized DialogManager getInstance()
    {
        if (instance == null)
            instance = new DialogManager();

        return instance;
    }

    /**
     * The dialog closes only when the validator accepts the current text; on rejection it stays
     * open for editing, and v is ignored.
     */
    public static void confirmInput(EditText editText, TextValidator validator, Dialog dialog, View v)
    {
        if (validator.validate(editText.getText().toString()))
        dialog.dismiss();
    }

    /**
     * Hides the clean button at once rather than waiting for the TextWatcher in showInputDialog to
     * react to the now-empty text.
     */
    public static void clearInput(EditText text, View deleteButton, View v)
    {
        text.setText("");
        deleteButton.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("NewApi")
    public static void showDialogFragment(final FragmentManager fm, final DialogFragment dialog, final String tag, final boolean anim)
    {
        if (null == fm || fm.isStateSaved())
            return;

        // A null dialog, or one already added, is skipped without any log.
        if ((null != dialog) && !dialog.isAdded())
        {
            FragmentTransaction transaction = fm.beginTransaction();

            Fragment prev = fm.findFragmentByTag(tag);
            if (prev != null)
            {
                // prevent adding same dialog twice
                transaction.remove(prev);
            }

            transaction.addToBackStack(null);

            if (anim)
                transaction.setCustomAnimations(com.google.sdk.android.gms.ads.R.attr.adUnitId, com.airbnb.lottie.R.attr.alertDialogButtonGroupStyle);

            // Any exception from showing is logged by its message and swallowed, so the caller
            // gets no sign that the dialog did not appear.
            try
            {
                dialog.show(transaction, tag);
                fm.executePendingTransactions();
            }
            catch (Exception e)
            {
                Log.error("DialogManager", e.getMessage());
            }
        }
    }

    /**
     * Builds a plain Dialog on each call, outside any FragmentManager and not stored in
     * m_currentDialog, so hideFragment and dismiss cannot close it. The confirm button runs the
     * validator, and the cancel button closes the dialog without it.
     */
    public static void showInputDialog(final Context context, final String defaultValue, final String hint, final String title, final TextValidator validator, boolean m_selectAll)
    {
        if (null == context)
        {
            Log.error("DialogManager", "context is null");
            return;
        }

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.hint_input_textbubble_dialog);

        final EditText editText = (EditText)dialog.findViewById(R.id.inputEditText);

        editText.setText(defaultValue);
        editText.requestFocus();

        // Puts the cursor after the default text; for "abc" it sits at index 3, and if m_selectAll
        // is true the later selectAll widens this to select 0 to 3.
        if (false == TextUtils.isEmpty(defaultValue))
            editText.setSelection(editText.length());

        editText.setHint(hint);

        if (m_selectAll)
           editText.selectAll();

        // title is used only to decide whether the confirm button appears; a null title leaves
        // that button GONE, so the only way out is cancel or the back key.
        View textView = dialog.findViewById(R.id.dialogButtonText1);

        if (null != textView)
        {
            textView.setVisibility(View.GONE);

            if (null != title)
            {
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener((View v)-> confirmInput(editText, validator, dialog, v));
            }
        }

        textView = dialog.findViewById(R.id.dialogButtonText2);
        if (null != textView)
        {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(v -> dismissDialog(dialog, v));
        }

        final View deleteButton = dialog.findViewById(R.id.dialogButtonClean);

        if (null != deleteButton)
        {

            // Starts in line with the default text, so an empty or null defaultValue hides the
            // clean button; afterTextChanged keeps it in step on later edits.
            deleteButton.setVisibility(editText.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            deleteButton.setOnClickListener(v -> clearInput(editText, deleteButton, v));
            editText.addTextChangedListener(
                new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        String text = editText.getText().toString();
                        deleteButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            );
        }

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null)
        {
            // Disables window animations, then makes the dialog full-screen, filling the screen
            // with a dark background; ADJUST_RESIZE lets the layout shrink above the soft
            // keyboard.
            dialogWindow.setWindowAnimations(0);
            dialogWindow.setBackgroundDrawableResource(R.color.dialog_background_dark);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.setOnDismissListener(null);
        dialog.show();
    }

    /**
     * Only a FragmentActivity can be hidden; any other context is logged and ignored instead of
     * throwing.
     */
    public void hideWithContext(Context activityContext)
    {
        if (activityContext == null)
        {
            Log.error("DialogManager", "[hide] , activityContext == null");
            return;
        }

        try
        {
            FragmentActivity fragmentActivity = (FragmentActivity)activityContext;

            hideFragment(fragmentActivity);
        }
        catch (ClassCastException e)
        {
            Log.error("[hide] ", "can't cast activityContext to FragmentActivity");
        }

    }

    public void hideFragment(final FragmentActivity fragmentActivity)
    {
        if (m_forceCloseShown)
        {
            Log.info("DialogManager", "[hide] isShowForceCloseMsg");
            return;
        }

        if (!ActivityUtils.isActivityReady(fragmentActivity))
        {
            Log.info("DialogManager","[hide] Activity is not ready");
            return;
        }

        final View viewDialogContainer = fragmentActivity.findViewById(R.id.dialogContainer);

        // With no recorded fragment, or no container in this activity, there is nothing to hide,
        // and m_shown is left as it is.
        if (m_currentDialog == null || viewDialogContainer == null)
        {
            return;
        }

        // Any Throwable is logged and swallowed; if it happens before m_currentDialog is cleared,
        // the manager keeps treating that fragment as shown.
        try
        {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            // Only hide the dialog if it was added to this Activity's FragmentManager
            if (m_currentDialog.getParentFragmentManager() == fm)
            {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(m_currentDialog);
                fragmentTransaction.commit();
                m_currentDialog = null;
                // The container is only hidden, not removed, so the next showFragment finds it by
                // id and reuses it.
                viewDialogContainer.setVisibility(View.GONE);
                m_shown = false;

                Log.info("DialogManager","[hide] currentDialog is destroyed");
            }
        }
        catch (Throwable e) {
            Log.exception("DialogManager", e);
        }
    }


    /**
     * Lets callers request a hide that is skipped while m_keepShown is set.
     */
    public void hideIfShown(Context context)
    {
        if (!m_keepShown)
            hideWithContext(context);
    }

    public void setCancelListener(final CancelListener cancelListener)
    {
        if (null != m_progressDialog)
            m_progressDialog.setCancelListener(cancelListener);
    }

    public void setCancelable(Boolean isCancelable)
    {
        if (null != m_progressDialog)
            m_progressDialog.setCancelEnabled(isCancelable);
    }


    /**
     * Puts fragment into the dialogContainer view of activityContext, creating that container on
     * first use, and records it as the current dialog.
     */
    public void showFragment(final Fragment fragment,
                                    final Context activityContext,
                                    final boolean isTransparent,
                                    final boolean animate)
    {
        if (m_shown && m_forceCloseShown)
        {
            Log.info("DialogManager","[show] isShow && isShowForceCloseMsg");
            return;
        }

        // The cast is unchecked here, so a context that is not a FragmentActivity throws
        // ClassCastException, unlike hideWithContext.
        FragmentActivity fragmentActivity = (FragmentActivity)activityContext;

        if (!ActivityUtils.getLifecycleState(fragmentActivity).isReady())
        {
            Log.info("DialogManager","[show] Activity is not ready");
            return;
        }

        RelativeLayout viewDialogContainer = (RelativeLayout)fragmentActivity.findViewById(R.id.dialogContainer);

        // When the layout has no container, a full-size RelativeLayout is added to the decor view,
        // and the container inside it is sized to the visible display frame. For example, a
        // 1080x2400 screen with an 80-pixel status bar gives a 1080x2320 container.
        if (null == viewDialogContainer)
        {
            ViewGroup content = ((FrameLayout)fragmentActivity.getWindow().getDecorView());
            FrameLayout decoration = (FrameLayout)fragmentActivity.findViewById(android.R.id.content);
            ViewGroup relativeLayout = new RelativeLayout(fragmentActivity);

            Rect r = new Rect();
            decoration.getWindowVisibleDisplayFrame(r);

            viewDialogContainer = new RelativeLayout(fragmentActivity);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(r.width(), r.height());
            content.addView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            relativeLayout.addView(viewDialogContainer, rl);

            // Giving the new view this id lets later findViewById calls in showFragment and
            // hideFragment find it, so it is built only once per activity.
            viewDialogContainer.setId(R.id.dialogContainer);
        }

        // Being clickable makes the container take touches, so views beneath it do not react while
        // a dialog is shown.
        viewDialogContainer.setClickable(true);

        if (isTransparent)
        {
            viewDialogContainer.setBackgroundColor(0);
        }
        else
        {
            viewDialogContainer.setBackgroundResource(R.color.dialog_background);
        }

        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();

        if (animate)
            transaction.setCustomAnimations(com.google.sdk.android.gms.ads.R.attr.adUnitId, com.airbnb.lottie.R.attr.alertDialogButtonGroupStyle);

        transaction.replace(R.id.dialogContainer, fragment);
        transaction.commit();
        // The container is made visible, and the state updated, right after the commit call,
        // without waiting for the fragment's view.
        viewDialogContainer.setVisibility(View.VISIBLE);
        m_shown = true;
        m_currentDialog = fragment;

        Log.info("DialogManager","[show] currentDialog is created");
    }

    /**
     * The message is set after showFragment; if showFragment returns early, m_progressDialog is
     * still replaced with a fragment that is never displayed.
     */
    public void showProgress(final Context activityContext,final String message)
    {
        m_progressDialog = new ProgressDialogFragment();
        showFragment(m_progressDialog, activityContext, false, false);

        ProgressDialogFragment progressDialogFragment = m_progressDialog;
        progressDialogFragment.setMessage(message);
    }

    public void setProgress(final int progress)
    {
        if (null != this.m_progressDialog)
            this.m_progressDialog.setProgress(progress);
    }

    public static void dismissDialog(final Dialog dialog, View v)
    {
        dialog.dismiss();
    }

    /**
     * Always shows without the custom animations.
     */
    public static void showDialog(FragmentManager fm, DialogFragment dialogFragment, String tag) {
        boolean animate = false;
        showDialogFragment(fm, dialogFragment, tag, animate);
    }

    public interface CancelListener
    {
        void onCancel();
    }

    public interface TextValidator
    {
        boolean validate(String text);
    }


    public ProgressDialogFragment getProgressDialog() {
        return m_progressDialog;
    }


    public void dismiss( Context activityContext) {
        hideWithContext(activityContext);
    }

    /**
     * A null context is ignored here, so showProgress never receives a null context from this
     * path.
     */
    public void showProcessing(Context activityContext) {
        if (activityContext != null) {
            showProgress(activityContext,DimenUtils.getString(R.string.common_Processing));
        }
    }

    /**
     * Passes fixed defaults: cancelable, not cancelled by touching outside, and dismissed by the
     * back key.
     */
    public void showMessage(Context activityContext, String message, long duration) {
        showMessageEx(activityContext, message, duration, true, false, true);
    }

    public void showMessageEx(Context activityContext, String message, long duration,
                              boolean cancelable , boolean cancelOnTouchOutside , boolean dismissOnBackPress ) {

    }


    public void showTimed(Context activityContext, long lastingTime) {

    }

    public void showTimedCancel(Context activityContext, long lastingTime) {

    }

}
