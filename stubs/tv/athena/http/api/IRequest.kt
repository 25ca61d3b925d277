// Stand-in for the tv.athena HTTP service's request handle, returned by the API proxies of HttpService.
package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

interface IRequest<T> {
    /** The URL as built from the API annotations (before the `valrevia.http.base` redirection). */
    val url: String?

    /** Adds request headers (null values are skipped). */
    fun addHeaders(headers: Map<String, String?>): IRequest<T>

    /** Sends the request on a worker thread and reports to [callback] on that thread. */
    fun enqueue(callback: ICallback<T>)
}
