// Stand-in for the tv.athena HTTP service's request callback. HttpService calls it on its worker
// thread (not the main thread): onResponse with the parsed reply, or onFailure on a network error,
// a non-2xx status, an unparsable reply or a request an interceptor refused.
package tv.athena.http.api.callback

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

interface ICallback<T> {
    fun onFailure(request: IRequest<T>, t: Throwable?)
    fun onResponse(response: IResponse<T>)
}
