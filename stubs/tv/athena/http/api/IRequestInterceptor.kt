// Stand-in for the tv.athena HTTP service's request interceptor, added via IHttpService.config().
package tv.athena.http.api

interface IRequestInterceptor {
    /** Runs before each request is sent; true lets it go on, false blocks it (onFailure). */
    fun intercept(request: IRequest<*>): Boolean
}
