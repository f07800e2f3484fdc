package com.perfectcorp.model.network.account;

/** The signed-in user as the account service describes it. */
public class UserInfo {
    public long id;
    public String displayName;
}
