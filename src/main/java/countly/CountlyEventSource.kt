/*
 * Where the launcher's usage events go: the app's analytics log (analytics.Analytics).
 */
package countly

import analytics.Analytics

class CountlyEventSource {
    fun record(name: String, segments: Map<String, String>) = Analytics.logEvent(name, segments)
}
