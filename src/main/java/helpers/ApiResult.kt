/*
 * The outcome of one call to the content server: the data it gave, or the failure.
 */
package helpers

class ApiResult<T>(val data: T?, val error: Throwable? = null)

/** True when the call gave data and did not fail. */
fun ApiResult<*>.isSuccess(): Boolean = error == null && data != null
