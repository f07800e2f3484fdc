/*
 * The shapes of the community server's answers, read through Gson. Init.Response is the answer
 * to the start-up init call: the addresses it hands out for the user's account and for events.
 */
package com.torletro.beautycircle.model.network;

import com.perfectcorp.model.Model;

public final class Key {
    private Key() {
    }

    public static final class Init {
        private Init() {
        }

        public static class Response extends Model {
            public User user;
            public Event event;

            public static class User {
                /** The page where the user deletes the account. */
                public String deleteUser;
            }

            public static class Event {
                /** The address of the how-to setting. */
                public String getHowToSetting;
            }
        }
    }
}
