/*
 * Sends the launcher's usage events (Countly-style: a name and its segments) to the app's
 * analytics log.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.countly

import countly.CountlyEventSource

class CountlyUseCase(private val source: CountlyEventSource) {
    fun send(name: String, segments: Map<String, String>) = source.record(name, segments)
}
