/*
 * Builds tasks that call the consultation server about a user and turn its JSON replies into
 * Result wrappers with Gson. Each public method hands the private call helper an endpoint name, a
 * reflected Type and alternating parameter names and values. When the task runs, call builds the
 * request, adds the common parameters and each non-null value, then parses the reply. A reply that
 * parses to null fails the task with an IOException, like a network error does. Gson fills the
 * value classes through their private fields, and the classes only expose getters.
 */
package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The consultation server's calls about a caller: call statistics, the advisors called before,
 * gifts and the customers' reviews.
 */
public final class DoNetworkUser {
    /**
     * Holds only static calls, so no instance is made.
     */
    private DoNetworkUser() {
    }

    /** A server answer: the results, and for the review list the reviews. */
    public static class Result<T> {
        /**
         * Filled by Gson from the reply's results field; its shape follows the Type passed to
         * call.
         */
        private T results;
        /**
         * Stays null when the reply has no reviews field.
         */
        private List<String> reviews;

        public T getResults() {
            return results;
        }

        public List<String> getReviews() {
            return reviews;
        }
    }

    /** The caller's ratings over the calls. */
    public static class Stats {
        /**
         * Sum and count are kept apart so a caller can derive the average: a sum of 14 over 4
         * ratings gives 3.5. A count of 0 must be checked before dividing.
         */
        private long ratingSum;
        private long ratingCount;

        public long getRatingSum() {
            return ratingSum;
        }

        public long getRatingCount() {
            return ratingCount;
        }
    }

    /** An advisor that the caller called. */
    public static class BAInfo {
        private long baId;
        private String displayName;

        public long getBaId() {
            return baId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /** When a gift is handed out. */
    public static class Condition {
        /**
         * Pairs with the type and on strings of DoNetworkManager.GiftType, for example POU with
         * ENTER_CONSULTATION.
         */
        private String type;
        private String on;
        private int enterTimes;

        public String getType() {
            return type;
        }

        public String getOn() {
            return on;
        }

        public int getEnterTimes() {
            return enterTimes;
        }
    }

    public static class GiftGroup {
        /**
         * The id to pass to getGiftDetail.
         */
        private long groupId;
        private Condition condition;

        public long getGroupId() {
            return groupId;
        }

        public Condition getCondition() {
            return condition;
        }
    }

    public static class GiftDetail {
        private long giftId;
        private String title;
        private String description;
        private String imageUrl;
        private long coin;
        /**
         * False unless the reply says otherwise, since Gson leaves a missing boolean at its
         * default.
         */
        private boolean received;
        private Condition condition;

        public long getGiftId() {
            return giftId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getCoin() {
            return coin;
        }

        public boolean isReceived() {
            return received;
        }

        public Condition getCondition() {
            return condition;
        }
    }

    /**
     * params alternate name, value, name, value. The i + 1 bound skips a trailing name that has no
     * value, and each name must be a String or the cast fails. T is unchecked: it is whatever the
     * Type describes.
     */
    private static <T> PromisedTask<Void, Void, T> call(final String name, final Type type, final Object... params) {
        return new PromisedTask<Void, Void, T>() {
            @Override
            public T run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl(name));
                YMKNetworkAPI.addCommonParams(request);
                // Example: ("userId", 7L, "next", null) adds only userId=7, because null values
                // are left off the request.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    if (params[i + 1] != null) {
                        request.addParam((String) params[i], params[i + 1]);
                    }
                }
                // The Type, not T, drives parsing, because T is erased at run time.
                T result = new Gson().fromJson(request.send(), type);
                // A reply that parses to null fails the task instead of handing null to its
                // callback.
                if (result == null) {
                    throw new java.io.IOException("no answer to " + name);
                }
                return result;
            }
        };
    }

    /** The user's call statistics. */
    public static PromisedTask<Void, Void, Result<Stats>> getStats(Long userId) {
        // The anonymous TypeToken subclass keeps the full generic type Result<Stats> for Gson. A
        // null userId sends no userId parameter.
        return call("getUserStats", new TypeToken<Result<Stats>>() {
        }.getType(), "userId", userId);
    }

    /** The advisors that the user called, a page of them from the given one. */
    public static PromisedTask<Void, Void, Result<List<BAInfo>>> listCalledBA(Long userId, int limit, String next, boolean withDetail) {
        // limit and withDetail are boxed, so they are always sent. next and the account token are
        // sent only when non-null, so the first page passes next as null.
        return call("listCalledBA", new TypeToken<Result<List<BAInfo>>>() {
        }.getType(), "userId", userId, "limit", limit, "next", next, "detail", withDetail,
                "token", AccountManager.accountToken());
    }

    /** The gift groups on offer. */
    public static PromisedTask<Void, Void, Result<List<GiftGroup>>> listGiftGroup() {
        // Sends no parameters beyond the common ones.
        return call("listGiftGroup", new TypeToken<Result<List<GiftGroup>>>() {
        }.getType());
    }

    /** The gifts of the group, with whether the user received each. */
    public static PromisedTask<Void, Void, Result<List<GiftDetail>>> getGiftDetail(long groupId, Long userId) {
        // groupId is a primitive and is always sent; userId is left off when null.
        return call("getGiftDetail", new TypeToken<Result<List<GiftDetail>>>() {
        }.getType(), "groupId", groupId, "userId", userId);
    }

    /** The customers' reviews, in the language of the locale. */
    public static PromisedTask<Void, Void, Result> listCustomerReviews(String locale) {
        // With the raw Result.class, results parse into Gson's generic maps and lists, while
        // reviews, declared as List<String>, parse into strings.
        return call("listCustomerReviews", Result.class, "locale", locale);
    }
}
