package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The consultation server's clock and the page texts that it serves per region.
 */
public final class DoNetworkMisc {
    private DoNetworkMisc() {
    }

    /** The keys of the texts that the server holds. */
    public enum KeyOfServerTexts {
        CALL_PAGE_TITLE,
        CALL_PAGE_RT_TITLE
    }

    /** The server's time, in milliseconds. */
    public static class ServerTime {
        private long time;

        public long getTime() {
            return time;
        }
    }

    /** The texts asked for, in the order of their keys. */
    public static class ServerTexts {
        private List<Text> texts;

        public List<Text> getTexts() {
            return texts;
        }
    }

    public static class Text {
        private String key;
        private String text;

        public String getKey() {
            return key;
        }

        public String getText() {
            return text;
        }
    }

    /** Asks the server for its time. */
    public static PromisedTask<Void, Void, ServerTime> getServerTime() {
        return new PromisedTask<Void, Void, ServerTime>() {
            @Override
            public ServerTime run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getServerTime"));
                YMKNetworkAPI.addCommonParams(request);
                ServerTime time = new Gson().fromJson(request.send(), ServerTime.class);
                if (time == null || time.time <= 0) {
                    throw new java.io.IOException("no server time");
                }
                return time;
            }
        };
    }

    /** Asks the server for the texts of the keys, in the region's language. */
    public static PromisedTask<Void, Void, ServerTexts> getServerTexts(final List<KeyOfServerTexts> keys, final String region) {
        return new PromisedTask<Void, Void, ServerTexts>() {
            @Override
            public ServerTexts run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getServerTexts"));
                YMKNetworkAPI.addCommonParams(request);
                List<String> names = new ArrayList<>();
                for (KeyOfServerTexts key : keys) {
                    names.add(key.name());
                }
                request.addParam("keys", android.text.TextUtils.join(",", names));
                request.addParam("region", region);
                ServerTexts texts = new Gson().fromJson(request.send(), ServerTexts.class);
                if (texts == null) {
                    throw new java.io.IOException("no server texts");
                }
                return texts;
            }
        };
    }
}
