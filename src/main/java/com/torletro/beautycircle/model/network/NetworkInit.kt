/*
 * The last answer of the community server's init call, or null before it has answered.
 */
package com.torletro.beautycircle.model.network

object NetworkInit {
    @JvmField
    @Volatile
    var initResponse: Key.Init.Response? = null

    /** The same answer, under the name the repositories read. */
    val response: Key.Init.Response?
        get() = initResponse
}
