/*
 * Runs a server-settings screen that switches the app between production, a test server and named
 * server environments, then restarts the app so the new setting takes effect. onCreate adds three
 * rows: the server URL row confirms and flips the test-server flag, the environment row fetches an
 * environment list off the main thread and offers it in a single-choice dialog, and the checkbox
 * row only marks its row. Every change is written to the shared TestConfigHelper singleton and
 * applied before resetAndRestart. That method clears app state on an IO thread, then on the main
 * thread shows a toast, releases globals, finishes and kills the process.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.helpers.CacheCleanHelper;
import app.helpers.ToastLogger;
import response.EnvListResponse;

import formatting.EnvFormatter;
import formatting.EnvFormatterBuilder;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.BcLib;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import result.ApiResult;

import checks.Preconditions2;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import appcontext.AppContextProvider;

import messages.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import errors.ErrorHandler;

import background.IoSchedulers;

import w.PreferenceView;
import w.dialogs.AlertDialog;

import reactive.Job;
import reactive.Task;

import mainthread.MainThreadSchedulers;

public class TestEnvironmentActivity extends BaseActivity {
    /**
     * Runs on the main thread after resetAppState succeeds. Globals are released and cleared
     * before finish and killProcess. The sleep only runs if the process is still alive after the
     * kill request, and an interrupt restores the thread's interrupt flag.
     */
    private void onResetComplete() throws Exception {
        ToastLogger.get().newMessage().setText(AppContextProvider.getApplication().getResources().getText(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.common_done)).show();
        Globals.releaseResources();
        Globals.clearState();
        finish();
        Process.killProcess(Process.myPid());
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public final CompoundButton.OnCheckedChangeListener testServerCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only marks the parent row as alerted; the saved test-server setting is not changed
            // from here.
            alertPreference(TestEnvironmentActivity.this, PreferenceView.findParent(compoundButton));
        }
    };

    public final View.OnClickListener serverUrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read once so that the title, the message and the value written on OK all agree. For
            // example, true shows the switch-to-production text and OK calls setTestServer(false).
            final boolean isTestServer = YMKNetworkAPI.isTestServer();
            new AlertDialog.Builder(TestEnvironmentActivity.this)
                    .setTitle(isTestServer
                            ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_switch_to_production_title
                            : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_switch_to_testing_title)
                    .setMessage(isTestServer
                            ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_switch_to_production
                            : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_switch_to_testing)
                    .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            setTestServerFrom(TestEnvironmentActivity.this, !isTestServer);
                        }
                    }).setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null).show();
        }
    };

    public final void markAlert(View view) {
        // instanceof is false for null and for other view types, so those are ignored.
        if (view instanceof PreferenceView) {
            ((PreferenceView) view).setAlert(true);
        }
    }

    @SuppressLint("CheckResult")
    public final View.OnClickListener chooseEnvListener = view -> onChooseEnvClicked(view);

    public final void setTestServer(boolean enabled) {
        TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setTestServer(enabled);
        // The change is applied before resetAndRestart, which ends the process.
        helper.save();
        resetAndRestart();
    }

    private void showEnvChooser(List<EnvListResponse.EnvEntry> list) throws Exception {
        final ArrayList<String> arrayList = new ArrayList<String>();
        // "Disable" is index 0, so each entry's label sits one position after its index in list.
        arrayList.add("Disable");
        // Lists.transform returns a lazy view; copying it evaluates every name once, and toEnvName
        // rejects null entries.
        arrayList.addAll(new ArrayList<String>(Lists.transform(list, new Function<EnvListResponse.EnvEntry, String>() {
            @Override
            public String apply(EnvListResponse.EnvEntry x) {
                return toEnvName(x);
            }
        })));

        String currentEnv = TestConfigHelper.getInstance().getServerEnvName();
        int which = 0;
        if (!TextUtils.isEmpty(currentEnv)) {
            // indexOf returns -1 when the saved name matches no label, and that -1 is passed as
            // the checked index.
            which = arrayList.indexOf(currentEnv);
        }
        EnvFormatterBuilder envFormatterBuilder = new EnvFormatterBuilder();
        final EnvFormatter build = envFormatterBuilder.prettyPrinting().build();
        final android.content.Context context = this;
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(arrayList, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        final String keyToChange = arrayList.get(which);
                        // Takes the first entry whose name equals the label. "Disable" matches no
                        // entry unless one has that name, so the result is null, which
                        // applyEnvSelection treats as disabling.
                        final EnvListResponse.EnvEntry envEntrySelected = Iterables.tryFind(list, new Predicate<EnvListResponse.EnvEntry>() {
                            @Override
                            public boolean apply(EnvListResponse.EnvEntry e) {
                                return envMatches(keyToChange, e);
                            }
                        }).orNull();
                        new AlertDialog.Builder(context)
                                .setTitleText("Switch to: " + keyToChange)
                                .setMessageText("Do you want to switch server env and close app?\n" + build.format(envEntrySelected))
                                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok,
                                        (dialogInterface1, i2) -> applyEnvSelection(envEntrySelected, build, list, dialogInterface1, i2))
                                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null)
                                .show();
                        // The chooser closes as soon as the confirmation opens, so Cancel there
                        // leaves both dialogs closed and nothing changed.
                        dialogInterface.dismiss();
                    }
                })
                .setTitleText("Change server env to ")
                .show();
    }

    // A null entry means that "Disable" was chosen.
    private void applyEnvSelection(EnvListResponse.EnvEntry envEntry, EnvFormatter envFormatter, List<EnvListResponse.EnvEntry> list, DialogInterface dialogInterface, int i) {
        if (envEntry == null) {
            // Name and list are both cleared with empty strings, and the BC test environment is
            // reset too.
            TestConfigHelper.getInstance().setServerEnvName("");
            TestConfigHelper.getInstance().setServerEnvList("");
            BcLib.clearTestEnv();
        } else {
            TestConfigHelper.getInstance().setServerEnvName(envEntry.getName());
            // The whole fetched list is stored in formatted form, not only the chosen entry.
            TestConfigHelper.getInstance().setServerEnvList(envFormatter.format(list));
            // Uses the first item keyed "bc". If there is none, the BcLib environment is left as
            // it was rather than cleared.
            final EnvListResponse.EnvItem bcItem = Iterables.tryFind(envEntry.getItems(), item -> isBcEnv(item)).orNull();
            if (bcItem != null) {
                BcLib.clearTestEnv();
                BcLib.setEnvName("TEST_ENV");
                BcLib.setEnvUrl(bcItem.getUrl());
            }
        }
        // Applied before the reset so the selection is in place before the process is killed.
        TestConfigHelper.getInstance().save();
        resetAndRestart();
    }

    @SuppressLint("CheckResult")
    public final void resetAndRestart() {
        // resetAppState runs on an IO thread, and the callback runs on the main thread because it
        // shows a toast and finishes the activity. On error, ErrorHandler.DEFAULT gets the
        // throwable and no restart happens.
        Job.fromCallable(CacheCleanHelper::resetAppState)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.main())
                .subscribe(this::onResetComplete, ErrorHandler.DEFAULT);
    }

    private void onChooseEnvClicked(View view) {
        // fetchEnvList turns failures into an empty list, so after an error toast the chooser
        // still opens, offering only "Disable".
        Task<List<EnvListResponse.EnvEntry>> envListTask = fetchEnvList();
        envListTask.subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.main())
                .subscribe(this::showEnvChooser, ErrorHandler.DEFAULT);
    }

    public final Task<List<EnvListResponse.EnvEntry>> fetchEnvList() {
        // Order matters: map runs upstream of the error handlers, so a failed request or a failed
        // cast in unwrapEnvList both reach doOnError, which shows the toast, and then resume with
        // an empty list.
        return new Factory.EnvListRequest(NetworkTaskManager.getInstance()).request()
                .subscribeOn(IoSchedulers.io())
                .map(TestEnvironmentActivity::unwrapEnvList)
                .doOnError(TestEnvironmentActivity::logEnvListError)
                .onErrorResumeNext(Task.just(Collections.<EnvListResponse.EnvEntry>emptyList()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.activity_environment_setting);

        // Rows are added before the toolbar title is set, and their values are read only once,
        // here.
        addSettingRows();

        setTopBarTitle("Server Setting");
    }

    public final void addSettingRows() {
        // Rows appear in insertion order: server URL, environment name, test-server checkbox.
        final LinearLayout linearLayout = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.list_server_setting);

          // Only the URL row is made clickable explicitly; the environment row relies on its click
          // listener.
          final TestSettingActivity2.TestSettingBuilder builder = new TestSettingActivity2.TestSettingBuilder(this);
        builder.setTitle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_server_url);
          builder.setOnClickListener(serverUrlClickListener);
        builder.setClickable(true);
          builder.setValue(YMKNetworkAPI.getServerUrl());
          linearLayout.addView(builder.build());

        final TestSettingActivity2.TestSettingBuilder builder2 = new TestSettingActivity2.TestSettingBuilder(this);
          builder2.setTitle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_choose_env);
          // Shows the saved environment name, which is empty after "Disable".
          builder2.setValue(TestConfigHelper.getInstance().getServerEnvName());
        builder2.setOnClickListener(chooseEnvListener);
          linearLayout.addView(builder2.build());

          final TestSettingActivity2.TestSettingBuilder builder3 = new TestSettingActivity2.TestSettingBuilder(this);
          builder3.setTitle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.test_setting_is_test_server);
          builder3.setOnCheckedChangeListener(testServerCheckListener);
          // The checkbox reflects the current server mode, but toggling it only marks the row.
          builder3.setChecked(YMKNetworkAPI.isTestServer());
          linearLayout.addView(builder3.build());
    }

    public static List<EnvListResponse.EnvEntry> unwrapEnvList(ApiResult result) throws Exception {
        // Casts the payload to EnvListResponse and returns a read-only view of its items, so a
        // different payload type fails here.
        return Collections.unmodifiableList(((EnvListResponse) result.getData()).getItems());
    }

    public static void logEnvListError(Throwable th) throws Exception {
        // The throwable is ignored; only a fixed message is shown.
        ToastHelper.showError("Unable to retrieve env list from server!");
    }

    public static String toEnvName(EnvListResponse.EnvEntry item) {
        // The entry is checked for null before its name is read.
        Preconditions2.checkNotNull(item);
        return item.getName();
    }

    public static boolean isBcEnv(EnvListResponse.EnvItem item) {
        // Calling equals on the literal keeps a null key from throwing, so such items just don't
        // match.
        return "bc".equals(item.getKey());
    }

    public static boolean envMatches(String s, EnvListResponse.EnvEntry item) {
        // The match is exact and case-sensitive, and s must be non-null.
        return s.equals(item.getName());
    }

    /**
     * Static forwarder used by the checkbox listener.
     */
    public static void alertPreference(TestEnvironmentActivity TestEnvironmentActivity, View view) {
        TestEnvironmentActivity.markAlert(view);
    }

    /**
     * Static forwarder used by the OK button of the server URL dialog.
     */
    public static void setTestServerFrom(TestEnvironmentActivity TestEnvironmentActivity, boolean b) {
        TestEnvironmentActivity.setTestServer(b);
    }
}
