/*
 * Data domains: the built-in one (no channel) whose data lives in the shared database, and channel
 * domains whose data lives in a database of their own. beginSection and endSection mark a traced
 * section by its numeric id.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.os.Trace;
import android.text.TextUtils;

public final class DataDomainHelper {
    private DataDomainHelper() {
    }

    public static final class DataDomain {
        public static final DataDomain BUILT_IN = new DataDomain(null);

        private final String channelId;

        public DataDomain(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    public static boolean isBuiltIn(DataDomain domain) {
        return domain == null || TextUtils.isEmpty(domain.getChannelId());
    }

    public static void beginSection(int sectionId) {
        Trace.beginSection("DataDomain#" + sectionId);
    }

    public static void endSection(int sectionId) {
        Trace.endSection();
    }
}
