/*
 * Builds the screen that turns automatic cloud backup of photos and videos on or off, chooses
 * between Wi-Fi-only and Wi-Fi-plus-mobile uploads, and shows cloud storage usage. Each toggle and
 * each radio row first checks the storage write permission. Once it is held, a toggle that is
 * being switched on goes through the login flow and a register prompt before applyBackupSettings
 * stores the result. Settings live in the Preferences singleton under "CloudAlbumServiceMode" and
 * "CloudAlbumServiceBackupType", and the view fields are created by setupViews, so that method
 * must run before any listener fires. A denied permission or a failed or cancelled register prompt
 * turns both toggles off; cancelling the login only unchecks the toggle concerned.
 */
package com.torletro.beautycircle.controller.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.model.Cloud;
import com.torletro.beautycircle.model.network.CloudApi;
import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.perfectcorp.utility.PermissionHelperEx;
import com.pf.common.utility.PromisedTask;

import thread.AppContextProvider;

import debug.DeveloperMode;

import permissions.PermissionHelper2;

import login.LoginFlow;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import errors.ErrorHandler;

import util.ActivityUtils;
import util.DimenUtils;
import util.StringUtils2;

import common.AnimationRes;
import common.IdRes2;
import common.LayoutRes2;
import common.Preferences;
import common.StringRes2;

import analytics.Analytics;
import analytics.BackupEvent;

import widget.PreferenceView;

/**
 * The fields below are null until setupViews runs, and the developer reset row rebuilds them.
 */
public class CloudAlbumSettingActivity extends BaseActivity {
    public LinearLayout optionList;
    public View wifiOption;
    public View allOption;
    public LinearLayout timingLayout;
    /**
     * Tracks whether the timing section is currently shown, so applyBackupSettings animates only
     * when visibility really changes.
     */
    public boolean timingShown;
    public PreferenceView photoBackupPref;
    public PreferenceView videoBackupPref;
    public PreferenceView usagePref;

    /**
     * One login flow is shared by the photo and video requests.
     */
    public final LoginFlow loginFlow = new LoginFlow();

    /**
     * Photo toggle: switching on needs the storage permission and then a login. Switching off
     * keeps the current video choice and applies at once.
     */
    public final CompoundButton.OnCheckedChangeListener photoListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without the permission, the request's callbacks decide the outcome and the direct
            // path below is skipped by the return.
            if (isChecked && !PermissionHelper2.hasPermissions(CloudAlbumSettingActivity.this, getPermissions())) {
                PermissionHelper2 permissionRequest = createPermissionRequest().build();
                permissionRequest.request().subscribe(new PermissionHelper2.PermissionCallback(permissionRequest) {
                    @Override
                    public void onDenied() {
                        super.onDenied();
                        logPhotoBackupEvent(false);
                        // A denial turns off both photo and video backup, not just the photo
                        // toggle.
                        resetBackupSettings();
                    }

                    @Override
                    public void onGranted() {
                        requestPhotoBackup();
                    }
                }, ErrorHandler.DEFAULT);
                return;
            }

            if (isChecked) {
                requestPhotoBackup();
            } else {
                // Off needs no permission or login, so settings are written straight away with
                // video left as it was.
                applyBackupSettings(false, isVideoBackupEnabled());
                logPhotoBackupEvent(false);
            }
        }
    };

    /**
     * Mirrors photoListener for the video toggle, keeping the photo choice unchanged when
     * switching off.
     */
    public final CompoundButton.OnCheckedChangeListener videoListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && !PermissionHelper2.hasPermissions(CloudAlbumSettingActivity.this, getPermissions())) {
                PermissionHelper2 permissionRequest = createPermissionRequest().build();
                permissionRequest.request().subscribe(new PermissionHelper2.PermissionCallback(permissionRequest) {
                    @Override
                    public void onDenied() {
                        super.onDenied();
                        logVideoBackupEvent(false);
                        resetBackupSettings();
                    }

                    @Override
                    public void onGranted() {
                        requestVideoBackup();
                    }
                }, ErrorHandler.DEFAULT);
                return;
            }

            if (isChecked) {
                requestVideoBackup();
            } else {
                // Photo keeps its stored state; only video is turned off.
                applyBackupSettings(isPhotoBackupEnabled(), false);
                logVideoBackupEvent(false);
            }
        }
    };

    /**
     * Settings are written only when registration succeeds. Cancel or failure clears both types
     * instead of leaving the toggle half-on.
     */
    public final void promptRegisterThenApply(final boolean isPhoto, final boolean isVideo) {
        Analytics.logEvent("backup_popup");
        AccountManager.showRegisterPrompt(this,
                DimenUtils.getString(StringRes2.bc_promote_register_title_auto_backup_to_cloud),
                new AccountManager.RegisterCallback() {
                    @Override
                    public void onCancel() {
                        resetBackupSettings();
                    }

                    @Override
                    public void onFail() {
                        resetBackupSettings();
                    }

                    @Override
                    public void onSuccess(String email) {
                        applyBackupSettings(isPhoto, isVideo);
                    }
                });
    }

    /**
     * Turns all backup off: it unchecks both toggles, stores mode 0 and disables both backup types
     * in the service.
     */
    public final void resetBackupSettings() {
        // Callers include permission and register callbacks, so the view work is posted to the UI
        // thread and skipped if the activity is no longer alive.
        AppContextProvider.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.of(CloudAlbumSettingActivity.this).isAlive()) {
                    photoBackupPref.setChecked(false);
                    videoBackupPref.setChecked(false);
                }
            }
        });
        // The preference writes run right away on the calling thread, not inside the posted
        // runnable.
        Preferences.getInstance().putInt("CloudAlbumServiceMode", 0);
        CloudAlbumService.setBackupEnabled(false, false);
    }

    /**
     * Fills optionList with the two toggles and timingLayout with the timing radios and usage row.
     * Initial states are read from Preferences, and the method is safe to call again after both
     * layouts are cleared.
     */
    public final void setupViews() {
        TextView pendingNotice = (TextView) findViewById(IdRes2.bc_backup_setting_instructions);
        if (pendingNotice != null) {
            // The instruction text is a format string that receives the app name.
            pendingNotice.setText(String.format(Locale.US, DimenUtils.getString(StringRes2.bc_setting_backup_to_cloud_album_instructions), DimenUtils.getString(StringRes2.app_name)));
        }

        optionList = (LinearLayout) findViewById(IdRes2.option_list);
        timingLayout = (LinearLayout) findViewById(IdRes2.bc_auto_backup_timing);

        // Mode 2 means Wi-Fi only and mode 1 means mobile and Wi-Fi, matching what
        // applyBackupSettings writes. Any other value, including 0 for off, falls back to the last
        // radio choice.
        int mode = Preferences.getInstance().getInt("CloudAlbumServiceMode", 0);
        boolean useWiFi = true;
        switch (mode) {
            case 2:
                useWiFi = true;
                break;
            case 1:
                useWiFi = false;
                break;
            default:
                // For example, with mode 0 and "CloudAlbumLastSelect3GAndWiFi" true, useWiFi is
                // false and the all-networks radio starts selected.
                useWiFi = !Preferences.getInstance().getBoolean("CloudAlbumLastSelect3GAndWiFi", false);
                break;
        }

        // isPhotoBackupEnabled may write a default backup type as a side effect, so it runs before
        // the video check below.
        photoBackupPref = new UserProfileActivity.ItemBuilder(this)
                .setTitle(StringRes2.bc_setting_photo_backup)
                .setCheckedListener(photoListener)
                .setChecked(isPhotoBackupEnabled())
                .build();
        optionList.addView(photoBackupPref);

        videoBackupPref = new UserProfileActivity.ItemBuilder(this)
                .setTitle(StringRes2.bc_setting_video_backup)
                .setCheckedListener(videoListener)
                .setChecked(isVideoBackupEnabled())
                .build();
        optionList.addView(videoBackupPref);

        // The reset row exists only in developer mode.
        if (DeveloperMode.isEnabled()) {
            optionList.addView(new UserProfileActivity.ItemBuilder(this)
                    .setTitle(StringRes2.bc_developer_reset)
                    .setClickListener(resetClickListener)
                    .build());
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        TextView titleView;
        titleView = (TextView) inflater.inflate(LayoutRes2.bc_instruction_title_option, timingLayout, false);
        titleView.setText(StringRes2.bc_setting_cloud_album_when_backup);
        timingLayout.addView(titleView);

        wifiOption = new UserProfileActivity.ItemBuilder(this)
                .setTitle(StringRes2.bc_setting_cloud_album_when_backup_wifi)
                .setClickListener(wifiClickListener)
                .setRadioStyle(true)
                .build();
        timingLayout.addView(wifiOption);

        allOption = new UserProfileActivity.ItemBuilder(this)
                .setTitle(StringRes2.bc_setting_cloud_album_when_backup_all)
                .setClickListener(allClickListener)
                .setRadioStyle(true)
                .build();
        timingLayout.addView(allOption);

        // This must run after both radio views exist, because it sets both of them.
        setWifiSelected(useWiFi);

        titleView = (TextView) inflater.inflate(LayoutRes2.bc_instruction_title_option, timingLayout, false);
        titleView.setText(StringRes2.bc_setting_cloud_album_usage);
        timingLayout.addView(titleView);
        // The timing section starts hidden when neither type is on, and timingShown is seeded to
        // match so the first change animates correctly.
        timingLayout.setVisibility(isBackupEnabled() ? View.VISIBLE : View.GONE);
        timingShown = isBackupEnabled();

        usagePref = new UserProfileActivity.ItemBuilder(this)
                .setTitle(StringRes2.bc_setting_cloud_album_free_storage_used)
                .setSummary(StringRes2.bc_setting_cloud_usage_info_checking)
                .build();
        timingLayout.addView(usagePref);

        // Usage is fetched only when backup is on; otherwise the "checking" summary stays until
        // applyBackupSettings turns backup on.
        if (isBackupEnabled()) {
            updateUsageInfo();
        }
    }

    /**
     * When a mode is stored but no backup type is, 1 is written as the type so later reads of both
     * methods see a stored value.
     */
    public final boolean isPhotoBackupEnabled() {
        if (!Preferences.getInstance().contains("CloudAlbumServiceBackupType")
                && Preferences.getInstance().getInt("CloudAlbumServiceMode", 0) != 0) {
            Preferences.getInstance().putInt("CloudAlbumServiceBackupType", 1);
        }
        // Decoding the stored type into photo or video is left to CloudAlbumService.
        return CloudAlbumService.isPhotoBackupType(Preferences.getInstance().getInt("CloudAlbumServiceBackupType", 0));
    }

    public final boolean isVideoBackupEnabled() {
        return CloudAlbumService.isVideoBackupType(Preferences.getInstance().getInt("CloudAlbumServiceBackupType", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated.
        defaultBehaviorEnabled = false;

        setContentView(LayoutRes2.bc_activity_cloud_album_setting);

        // A non-zero "TopBarStyle" extra restyles the top bar; 0 or a missing extra keeps the
        // default.
        int topBarStyle = getIntent().getIntExtra("TopBarStyle", 0);
        if (topBarStyle != 0) {
            getTopBar().setTopBarStyle(topBarStyle);
        }
        setTitleText(StringRes2.bc_setting_backup_to_cloud);

        setupViews();
    }

    /**
     * Every backup action is gated on this single storage write permission.
     */
    public final List<String> getPermissions() {
        return Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns an unbuilt request, so each caller builds and sends its own.
     */
    public final PermissionHelper2.PermissionRequest createPermissionRequest() {
        return PermissionHelperEx.builder(this, StringRes2.bc_permission_storage_for_save_photo).permissions(getPermissions());
    }

    /**
     * Selects backup over mobile and Wi-Fi. A denied permission here still resets both toggles to
     * off.
     */
    public final View.OnClickListener allClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper2.hasPermissions(CloudAlbumSettingActivity.this, getPermissions())) {
                PermissionHelper2 permissionRequest = createPermissionRequest().build();
                permissionRequest.request().subscribe(new PermissionHelper2.PermissionCallback(permissionRequest) {
                    @Override
                    public void onDenied() {
                        super.onDenied();
                        resetBackupSettings();
                    }

                    @Override
                    public void onGranted() {
                        // The radio state changes and the service is told, but the mode preference
                        // is not rewritten here. That happens on the next applyBackupSettings,
                        // which reads allOption.isSelected().
                        setWifiSelected(false);
                        CloudAlbumService.setBackupOverMobileAndWifi();
                    }
                }, ErrorHandler.DEFAULT);
            } else {
                setWifiSelected(false);
                CloudAlbumService.setBackupOverMobileAndWifi();
            }
        }
    };

    /**
     * Mirrors allClickListener for Wi-Fi-only uploads.
     */
    public final View.OnClickListener wifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper2.hasPermissions(CloudAlbumSettingActivity.this, getPermissions())) {
                PermissionHelper2 permissionRequest = createPermissionRequest().build();
                permissionRequest.request().subscribe(new PermissionHelper2.PermissionCallback(permissionRequest) {
                    @Override
                    public void onDenied() {
                        super.onDenied();
                        resetBackupSettings();
                    }

                    @Override
                    public void onGranted() {
                        setWifiSelected(true);
                        CloudAlbumService.setBackupOverWifiOnly();
                    }
                }, ErrorHandler.DEFAULT);
            } else {
                setWifiSelected(true);
                CloudAlbumService.setBackupOverWifiOnly();
            }
        }
    };

    /**
     * Builds a backup event tagged "photo", with "enable_backup" or "disable_backup" chosen by the
     * flag.
     */
    public final void logPhotoBackupEvent(boolean enabling) {
        new BackupEvent(enabling ? "enable_backup" : "disable_backup", "photo");
    }

    public final void logVideoBackupEvent(boolean enabling) {
        new BackupEvent(enabling ? "enable_backup" : "disable_backup", "video");
    }

    /**
     * Clears the service settings, then empties both layouts before setupViews rebuilds them, so
     * rows are not added twice.
     */
    public final View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CloudAlbumService.resetSettings();
            timingLayout.removeAllViews();
            optionList.removeAllViews();
            setupViews();
        }
    };

    /**
     * Writes the mode from the chosen network radio and hands the two flags to the service. For
     * example, photo on, video off with Wi-Fi selected stores mode 2; both off stores mode 0.
     */
    public final void applyBackupSettings(boolean isPhotoBackupEnabled, boolean isVideoBackupEnabled) {
        boolean isChecked = isPhotoBackupEnabled || isVideoBackupEnabled;
        if (isChecked) {
            if (allOption.isSelected()) {
                Preferences.getInstance().putInt("CloudAlbumServiceMode", 1);
            } else {
                Preferences.getInstance().putInt("CloudAlbumServiceMode", 2);
            }
        } else {
            Preferences.getInstance().putInt("CloudAlbumServiceMode", 0);
        }
        CloudAlbumService.setBackupEnabled(isPhotoBackupEnabled, isVideoBackupEnabled);

        // The fade runs only on a real change, so switching from photo-only to photo-and-video
        // does not re-animate.
        if (timingShown != isChecked) {
            Animation anim = AnimationUtils.loadAnimation(this, isChecked ? AnimationRes.bc_fade_in_short : AnimationRes.bc_fade_out_short);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The layout is made visible at the start of a fade-in so the fade can be
                    // seen, and hidden only at the end of a fade-out.
                    if (isChecked) {
                        timingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isChecked) {
                        timingLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // ignore
                }
            });
            timingLayout.startAnimation(anim);

            // Updated right away rather than when the animation ends, so a quick second call sees
            // the new state.
            timingShown = isChecked;

            // Usage is refreshed each time the section reappears.
            if (isChecked) {
                updateUsageInfo();
            }
        }
    }

    /**
     * Keeps the two radio rows mutually exclusive.
     */
    public final void setWifiSelected(boolean isWifi) {
        wifiOption.setSelected(isWifi);
        allOption.setSelected(!isWifi);
    }

    public final boolean isBackupEnabled() {
        return isPhotoBackupEnabled() || isVideoBackupEnabled();
    }

    /**
     * Needs an account token; with an empty one nothing is fetched and the summary is left as it
     * was.
     */
    public final void updateUsageInfo() {
        String userId = AccountManager.accountToken();
        if (!TextUtils.isEmpty(userId)) {
            CloudApi.getConfig(userId).done(new PromisedTask.DoneCallback<Cloud.Config>() {
                @Override
                public void onDone(Cloud.Config config) {
                    // Percent used as a float. For example, used = 2,500,000,000 and totalSize =
                    // 10,000,000,000 give 25.0, shown as "25.0".
                    float used = config.used * 100f / config.totalSize;
                    String usageText = String.format(Locale.US, "%.1f", used);
                    // Decimal gigabytes by integer division, so 10,000,000,000 gives "10" and any
                    // remainder is dropped.
                    String quotaText = String.valueOf(config.totalSize / 1000000000L); // unit:GB
                    if (usagePref != null) {
                        // The string resource is wrapped in a colored font tag and gets the
                        // percent and the quota as its two format arguments before HTML parsing.
                        String fmt = "<font color=#f23b77>" + DimenUtils.getString(StringRes2.bc_setting_cloud_usage_info) + "</font>";
                        usagePref.setValue(StringUtils2.fromHtml(String.format(fmt, usageText, quotaText)));
                    }
                }
            });
        }
    }

    /**
     * Skipping or confirming the login both lead to the register prompt with photo on and video
     * left as stored. Cancelling only unchecks the photo toggle, without touching stored settings.
     */
    public final void requestPhotoBackup() {
        loginFlow.start(this, new CallbackWrapper(this, new ActivityCallback() {
            private void enableBackup() {
                promptRegisterThenApply(true, isVideoBackupEnabled());
                // The enable event is logged when the prompt is shown, before the user answers it.
                logPhotoBackupEvent(true);
            }

            @Override
            public void onSkipped() {
                enableBackup();
            }

            @Override
            public void onConfirmed() {
                enableBackup();
            }

            @Override
            public void onCancelled() {
                if (photoBackupPref != null){
                    photoBackupPref.setChecked(false);
                }
            }
        }));
    }
    /**
     * Same flow as requestPhotoBackup, but turns video on and keeps the stored photo choice.
     */
    public final void requestVideoBackup() {
        loginFlow.start(this, new CallbackWrapper(this, new ActivityCallback() {
            private void enableBackup() {
                promptRegisterThenApply(isPhotoBackupEnabled(), true);
                logVideoBackupEvent(true);
            }

            @Override
            public void onSkipped() {
                enableBackup();
            }

            @Override
            public void onConfirmed() {
                enableBackup();
            }

            @Override
            public void onCancelled() {
                // The null check covers a callback arriving before setupViews has created the
                // toggle.
                if (videoBackupPref != null){
                    videoBackupPref.setChecked(false);
                }
            }
        }));
    }
}
