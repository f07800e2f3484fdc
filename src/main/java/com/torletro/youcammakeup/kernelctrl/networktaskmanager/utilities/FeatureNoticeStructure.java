package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A notice of a new feature, as the content server sends it.
 */
public final class FeatureNoticeStructure {
    private FeatureNoticeStructure() {
    }

    /** One notice and whether it is to be shown now. */
    public static final class NoticeInfo {
        static final NoticeInfo NONE = new NoticeInfo(false, -1, new JSONObject());

        private final boolean needToShow;
        private final int index;
        private final JSONObject notice;

        NoticeInfo(boolean needToShow, int index, @NonNull JSONObject notice) {
            this.needToShow = needToShow;
            this.index = index;
            this.notice = notice;
        }

        public boolean isNeedToShow() {
            return needToShow;
        }

        /** The notice's place in the mode's list. */
        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return notice.optString("title", "");
        }

        public String getDescription() {
            return notice.optString("description", "");
        }

        public String getImageUrl() {
            return notice.optString("imageUrl", "");
        }

        /** What the image is ("image", "video", ...). */
        public String getImageType() {
            return notice.optString("imageType", "");
        }

        public String getStyle() {
            return notice.optString("style", "");
        }

        /** Whether the link opens a web page (else it is one of the app's deep links). */
        public boolean isExternalLink() {
            return notice.optBoolean("externalLink", false);
        }

        public String getLink() {
            return notice.optString("link", "");
        }

        public String getActionText() {
            return notice.optString("actionText", "");
        }

        public String getActionType() {
            return notice.optString("actionType", "");
        }
    }
}
