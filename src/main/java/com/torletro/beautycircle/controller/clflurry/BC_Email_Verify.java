package com.torletro.beautycircle.controller.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** The email-verification event of the social library, logged as it is made. */
public final class BC_Email_Verify {

    public static final String NAME = "BC_Email_Verify";

    public enum Operation {
        show,
        verify_email_button
    }

    public enum PageType {
        verify_email
    }

    /** Logs the operation on the page, with the screen it was seen from. */
    public BC_Email_Verify(Operation operation, PageType pageType, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("operation", operation.name());
        params.put("page_type", pageType.name());
        params.put("source", source);
        Analytics.logEvent(NAME, params);
    }
}
