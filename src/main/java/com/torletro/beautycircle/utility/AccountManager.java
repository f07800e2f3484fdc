package com.torletro.beautycircle.utility;

import com.perfectcorp.model.network.account.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account as the sign-in service last reported it, and the listeners that hear of
 * its changes. Until the service reports a sign-in there is no account: no token, no id, no user.
 */
public final class AccountManager {

    /** How the account signed in. */
    public enum AccountSource {
        EMAIL,
        FACEBOOK,
        GOOGLE,
        WECHAT,
        WEIBO
    }

    public interface AccountListener {
        void onAccountChanged(UserInfo info);
    }

    private static final List<AccountListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String accessToken;
    private static volatile String accountId;
    private static volatile UserInfo userInfo;
    private static volatile AccountSource accountSource;

    private AccountManager() {
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static AccountSource getAccountSource() {
        return accountSource;
    }

    public static void addAccountListener(AccountListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }
}
