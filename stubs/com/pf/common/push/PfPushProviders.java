// Stand-in for the push library's providers: the services that PushService (its stand-in) would
// take tokens and messages from; the app tells them apart by name().
package com.pf.common.push;

import pushprovider.PushProvider;

public enum PfPushProviders implements PushProvider {
    FIREBASE,
    JPush,
    /** The library's own local messages, raised by its rules rather than sent by a server. */
    RuleBased
}
