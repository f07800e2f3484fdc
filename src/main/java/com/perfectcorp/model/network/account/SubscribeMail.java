package com.perfectcorp.model.network.account;

import com.perfectcorp.model.Model;

/** The address that the newsletter goes to, and whether the user has confirmed it. */
public class SubscribeMail extends Model {
    public String email;
    /** Null until the server has an answer. */
    public Boolean isValid;
}
