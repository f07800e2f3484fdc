package com.torletro.beautycircle.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.perfectcorp.model.network.account.UserInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Locale;

/**
 * The signed-in account: its token and user id as the sign-in left them in the preferences, and
 * the listeners told when the account changes. No token means signed out.
 */
public final class AccountManager {

    private static final String PREFERENCE_NAME = "BC_ACCOUNT";
    private static final String ACCOUNT_TOKEN = "ACCOUNT_TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String EMAIL = "EMAIL";

    private static final CopyOnWriteArrayList<AccountListener> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Told when the user signs in or out or the account's details change.
     */
    public interface AccountListener {
        void onAccountChanged(UserInfo info);
    }

    private AccountManager() {
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** The token of the signed-in account, null when signed out. */
    public static String accountToken() {
        return preferences().getString(ACCOUNT_TOKEN, null);
    }

    /** The id of the signed-in user, null when signed out. */
    public static Long userId() {
        SharedPreferences preferences = preferences();
        return preferences.contains(USER_ID) ? preferences.getLong(USER_ID, 0L) : null;
    }

    public static void addAccountListener(AccountListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Told how the sign-up prompt ended: cancelled, failed, or signed up with the email.
     */
    public interface RegisterCallback {
        default void onCancel() {
            onCanceled();
        }

        default void onFail() {
            onFailure();
        }

        /** The same as onFail, for callbacks that are told under this name. */
        default void onFailure() {
            onFailed();
        }

        default void onSuccess(String email) {
            onSucceeded(email);
        }

        /** The same as onCancel, for callbacks that are told under this name. */
        default void onCanceled() {
        }

        /** The same as onFail, for callbacks that are told under this name. */
        default void onFailed() {
        }

        /** The same as onSuccess, for callbacks that are told under this name. */
        default void onSucceeded(String accountKey) {
        }
    }

    /**
     * Shows the sign-up prompt with the title and tells the callback how it ended; a signed-in
     * account has nothing to sign up for and succeeds at once with its email.
     */
    public static void showRegisterPrompt(android.app.Activity activity, String title, final RegisterCallback callback) {
        if (accountToken() != null) {
            callback.onSuccess(preferences().getString(EMAIL, null));
            return;
        }
        signin.SignInService.register(activity, title, account -> keepSignedIn(account, () -> callback.onSuccess(account.email)));
    }

    /**
     * Keeps the account that a sign-in or sign-up ended with, asks the account server for its
     * details, keeps those that come and tells the account listeners; then runs next on the main
     * thread (also when the details could not be had).
     */
    public static void keepSignedIn(signin.SignInService.Account account, Runnable next) {
        preferences().edit().putString(ACCOUNT_TOKEN, account.token).putLong(USER_ID, account.userId)
                .putString(EMAIL, account.email).putString(DISPLAY_NAME, account.displayName)
                .putString(ACCOUNT_SOURCE, AccountSource.EMAIL.name()).commit();
        com.torletro.beautycircle.model.network.NetworkUser.queryUserInfo(account.userId, account.userId, account.token)
                .done(new com.pf.common.utility.PromisedTask.TaskCallback<UserInfo>() {
                    @Override
                    public void onDone(UserInfo info) {
                        saveUserInfo(account.token, info != null ? info : getUserInfo(), true);
                        next.run();
                    }
                });
    }


    private static final String ACCOUNT_SOURCE = "ACCOUNT_SOURCE";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String BIRTHDAY = "BIRTHDAY";
    private static final String CREDIT = "CREDIT";
    private static final String TIME_LIMIT_COIN = "TIME_LIMIT_COIN";

    /** How the account signed in. */
    public enum AccountSource {
        EMAIL,
        FACEBOOK,
        GOOGLE,
        WECHAT,
        WEIBO
    }

    /** The device's push token (the registration id that the push provider gave), "" before one. */
    public static String getApnsToken() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push.PushListener.getRegistrationId2();
    }

    /** The signed-in user's id as text, null when signed out. */
    public static String getAccountId() {
        Long id = accountToken() == null ? null : userId();
        return id == null ? null : String.valueOf(id);
    }

    /** The signed-in user, null when signed out. */
    public static UserInfo getUserInfo() {
        Long id = accountToken() == null ? null : userId();
        if (id == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.id = id;
        info.displayName = preferences().getString(DISPLAY_NAME, null);
        info.birthDay = preferences().getString(BIRTHDAY, null);
        if (preferences().contains(CREDIT)) {
            info.credit = new UserInfo.Credit();
            info.credit.credit = preferences().getString(CREDIT, null);
            info.credit.timeLimitCoin = preferences().getString(TIME_LIMIT_COIN, null);
        }
        return info;
    }

    /** How the signed-in account signed in, null when signed out or unknown. */
    public static AccountSource getAccountSource() {
        String source = accountToken() == null ? null : preferences().getString(ACCOUNT_SOURCE, null);
        if (source == null) {
            return null;
        }
        try {
            return AccountSource.valueOf(source);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void removeAccountListener(AccountListener listener) {
        LISTENERS.remove(listener);
    }

    /** Told how a sign-in that a screen waits for ended. */
    public interface LoginListener {
        void onSuccess();

        void onFail(int errorCode);
    }

    private static final CopyOnWriteArrayList<LoginListener> LOGIN_LISTENERS = new CopyOnWriteArrayList<>();

    public static void removeListener(LoginListener listener) {
        LOGIN_LISTENERS.remove(listener);
    }

    /** Told when the signed-in user's details change (null on sign-out). */
    public interface UserInfoListener extends AccountListener {
        void onUserInfoChanged(UserInfo info);

        @Override
        default void onAccountChanged(UserInfo info) {
            onUserInfoChanged(info);
        }
    }

    public static void addUserInfoListener(UserInfoListener listener) {
        addAccountListener(listener);
    }

    public static void removeUserInfoListener(UserInfoListener listener) {
        removeAccountListener(listener);
    }

    /** The signed-in account, null when signed out. */
    public static UserInfo getCurrentAccount() {
        return getUserInfo();
    }

    /** The same as getUserInfo (home screen B's name). */
    public static UserInfo getAccount() {
        return getUserInfo();
    }

    /** A line for the memory and state report: who is signed in, and how. */
    public static String getDebugState() {
        UserInfo info = getUserInfo();
        return info == null ? "signed out" : "signed in " + info.id + " (" + getAccountSource() + ")";
    }


    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }


    /** The account's locale ("language_COUNTRY"), or null when none is set. */
    public static String getAccountLocale() {
        return preferences().getString("ACCOUNT_LOCALE", null);
    }

    public static void setAccountLocale(String code) {
        preferences().edit().putString("ACCOUNT_LOCALE", code).apply();
    }



    /** Asks the user to sign in for the step that the title names. */
    public static void requestLogin(android.app.Activity activity, String title, RegisterCallback callback) {
        showRegisterPrompt(activity, title, callback);
    }

    /**
     * The signed-in user's age in whole years on the given date; 0 when nobody is signed in or
     * the birthday is unknown.
     */
    public static int getUserAge(java.util.Date date) {
        UserInfo user = getUserInfo();
        if (user == null || user.birthDay == null) {
            return 0;
        }
        try {
            java.util.Calendar birth = java.util.Calendar.getInstance();
            birth.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(user.birthDay));
            java.util.Calendar now = java.util.Calendar.getInstance();
            now.setTime(date);
            int age = now.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR);
            if (now.get(java.util.Calendar.MONTH) < birth.get(java.util.Calendar.MONTH)
                    || (now.get(java.util.Calendar.MONTH) == birth.get(java.util.Calendar.MONTH)
                    && now.get(java.util.Calendar.DAY_OF_MONTH) < birth.get(java.util.Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(0, age);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A register callback that is told only how a successful sign-up ended (onComplete). */
    public abstract static class RegisterCallbackAdapter implements RegisterCallback {
        public void onComplete(String token) {
        }

        @Override
        public void onSucceeded(String accountKey) {
            onComplete(accountKey);
        }
    }

    /** A sign-up prompt: its title, its description and the callback told how it ended. */
    public static final class RegisterRequest {
        final android.app.Activity activity;
        final RegisterCallback callback;
        final String title;
        final String description;

        RegisterRequest(Builder builder) {
            activity = builder.activity;
            callback = builder.callback;
            title = builder.title;
            description = builder.description;
        }

        public static final class Builder {
            private final android.app.Activity activity;
            private final RegisterCallback callback;
            private String title;
            private String description;

            public Builder(android.app.Activity activity, RegisterCallback callback) {
                this.activity = activity;
                this.callback = callback;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder description(String description) {
                this.description = description;
                return this;
            }

            public RegisterRequest build() {
                return new RegisterRequest(this);
            }
        }
    }

    /** Shows the sign-up prompt of the request. */
    public static void register(RegisterRequest request) {
        showRegisterPrompt(request.activity, request.title, request.callback);
    }

    /** The key under which a setting is kept for the signed-in user alone (the key and the user's id; "_guest" when signed out). */
    public static String getUserKey(String key) {
        Long userId = getUserId();
        return key + "_" + (userId == null ? "guest" : String.valueOf(userId));
    }

    /** The signed-in user's id, null when signed out. */
    public static Long getUserId() {
        return accountToken() == null ? null : userId();
    }

    /** The signed-in user's age in whole years on the date. */
    public static long getAge(java.util.Date date) {
        return getUserAge(date);
    }

    /** The locale that the consultation server answers the user in. */
    public static String getLocale() {
        String locale = getAccountLocale();
        return locale != null ? locale : Locale.getDefault().toString();
    }

    /**
     * Keeps the user's details that the server sent for the account of the token (a name that it
     * does not send stays as it was); notify tells the account listeners. A token that is no
     * longer the signed-in one keeps nothing.
     */
    public static void saveUserInfo(String token, UserInfo info, boolean notify) {
        if (token == null || !token.equals(accountToken()) || info == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences().edit();
        if (info.displayName != null) {
            editor.putString(DISPLAY_NAME, info.displayName);
        }
        editor.putString(BIRTHDAY, info.birthDay);
        if (info.credit != null) {
            editor.putString(CREDIT, info.credit.credit).putString(TIME_LIMIT_COIN, info.credit.timeLimitCoin);
        }
        editor.apply();
        if (notify) {
            for (AccountListener listener : LISTENERS) {
                listener.onAccountChanged(info);
            }
        }
    }

    /** A sign-in prompt: its title, its description and the callback told how it ended. */
    public static final class LoginRequest {
        final android.app.Activity activity;
        final RegisterCallback callback;
        final String title;
        final String description;

        LoginRequest(Builder builder) {
            activity = builder.activity;
            callback = builder.callback;
            title = builder.title;
            description = builder.description;
        }

        public static final class Builder {
            private final android.app.Activity activity;
            private final RegisterCallback callback;
            private String title;
            private String description;

            public Builder(android.app.Activity activity, RegisterCallback callback) {
                this.activity = activity;
                this.callback = callback;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder description(String description) {
                this.description = description;
                return this;
            }

            /** The same as title. */
            public Builder setTitle(String title) {
                return title(title);
            }

            public LoginRequest build() {
                return new LoginRequest(this);
            }
        }
    }

    /** Shows the sign-in prompt of the request. */
    public static void login(LoginRequest request) {
        requestLogin(request.activity, request.title, request.callback);
    }

    /** Shows the sign-in prompt of the request (the same as login). */
    public static void requestLogin(LoginRequest request) {
        login(request);
    }

    /** Asks the user to sign in for the step that the title names (the same as requestLogin). */
    public static void promptLogin(android.app.Activity activity, String title, RegisterCallback callback) {
        requestLogin(activity, title, callback);
    }

    // Settings.

    private static final String BA_TOKEN = "BA_TOKEN";
    private static final String BA_LOCALE = "BA_LOCALE";

    /** Shows the sign-in prompt with the title and tells the callback how it ended. */
    public static void login(android.app.Activity activity, String title, RegisterCallback callback) {
        requestLogin(activity, title, callback);
    }

    /** The brand that the signed-in beauty advisor serves; null when the account is no advisor. */
    public static String getBaToken() {
        return accountToken() == null ? null : preferences().getString(BA_TOKEN, null);
    }

    /** The locale that the beauty advisor serves in; null when the account is no advisor. */
    public static String getBaLocale() {
        return accountToken() == null ? null : preferences().getString(BA_LOCALE, null);
    }

    /**
     * Signs the account out on this device: forgets its token and user (and, unless keepDetails,
     * the rest of its details) and, with notify, tells the account listeners. The future is done
     * once that is stored.
     */
    public static com.google.common.util.concurrent.ListenableFuture<Void> signOut(boolean notify, boolean keepDetails, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .remove(ACCOUNT_TOKEN).remove(USER_ID).remove(BA_TOKEN).remove(BA_LOCALE);
        if (!keepDetails) {
            editor.remove(EMAIL).remove(DISPLAY_NAME).remove(ACCOUNT_SOURCE)
                    .remove(BIRTHDAY).remove(CREDIT).remove(TIME_LIMIT_COIN);
        }
        editor.commit();
        if (notify) {
            for (AccountListener listener : LISTENERS) {
                listener.onAccountChanged(null);
            }
        }
        return com.google.common.util.concurrent.Futures.immediateFuture(null);
    }

    /** The region that the account's brand lists are asked for: the country of the account's locale, else the device's. */
    public static String getRegionCode() {
        String[] parts = getLocale().split("_");
        return parts.length > 1 && !parts[1].isEmpty() ? parts[1] : getCountryCode();
    }
}
