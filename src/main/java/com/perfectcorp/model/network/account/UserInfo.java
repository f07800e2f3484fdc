package com.perfectcorp.model.network.account;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

/**
 * A signed-in user's account, and the answers of the account server's calls about it.
 */
public class UserInfo extends Model {

    public Long id;

    /**
     * The answer of the subscription check: one entry per subscription the server knows.
     */
    public static class CheckIAPResponse extends Model {
        public ArrayList<CheckIAPInfo> results = new ArrayList<>();
    }

    /**
     * One subscription as the server sees it: whether it is active, on account hold, and its
     * order and product ids.
     */
    public static class CheckIAPInfo extends Model {
        public boolean subscribed;
        public boolean accountHold;
        public String orderId;
        public String productId;
    }


    public String displayName;

    /** The id that the user chose to be found by; null or empty until one is chosen. */
    public String uniqueId;
    public String email;
    /** The "about me" text. */
    public String description;
    public android.net.Uri avatarUrl;
    /** Whether the user takes the newsletter, and at which address. */
    public SubscribeMail subscribeMail;

    // The beauty profile: the settings page asks the user to fill it in until every field is set.
    public String name;
    public String phone;
    public String gender;
    public String address;
    public String moreInfo;
    public String attribute;



    /** The birthday, as yyyy-MM-dd; null when the user gave none. */
    public String birthDay;

    /** The consultation credits of the account. */
    public Credit credit;

    public static class Credit extends Model {
        /** Bought credits. */
        public String credit;
        /** Credits given for a limited time. */
        public String timeLimitCoin;
    }
}
