package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature notices that the content server sends: the notices in order, each with its text,
 * picture, link and action.
 */
public class FeatureNoticeStructure {
    public List<NoticeInfo> notices = new ArrayList<>();

    /** One notice: what the promotion dialog shows, and where its action leads. */
    public static class NoticeInfo {
        public int index;
        public boolean needToShow;
        public String title = "";
        public String description = "";
        public String imageUrl = "";
        public String imageType = "";
        public String style = "";
        public String link = "";
        public boolean externalLink;
        public String actionText = "";
        public String actionType = "";

        /** The notice's place in the server's list. */
        public int getIndex() {
            return index;
        }

        /** Whether the notice is due to be shown now. */
        public boolean isNeedToShow() {
            return needToShow;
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

        /** "gif" for an animated picture; anything else is a still one. */
        public String getImageType() {
            return imageType;
        }

        public String getStyle() {
            return style;
        }

        public String getLink() {
            return link;
        }

        /** Whether the link is a web page (true) or one of the app's deep links (false). */
        public boolean isExternalLink() {
            return externalLink;
        }

        public String getActionText() {
            return actionText;
        }

        public String getActionType() {
            return actionType;
        }
    }
}
