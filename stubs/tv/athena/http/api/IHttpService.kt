// Stand-in for the tv.athena HTTP service interface (fetched through Axis; implemented by HttpService).
package tv.athena.http.api

interface IHttpService {
    /** A proxy of [apiInterface] whose annotated methods build IRequest objects. */
    fun <T> create(apiInterface: Class<T>): T?

    /** A builder of the service settings; nothing changes until [IHttpConfig.apply]. */
    fun config(): IHttpConfig

    interface IHttpConfig {
        fun setConnectTimeout(millis: Int): IHttpConfig
        fun readTimeout(millis: Int): IHttpConfig
        fun writeTimeout(millis: Int): IHttpConfig
        fun setCurrentRetryCount(count: Int): IHttpConfig
        fun addRequestInterceptor(interceptor: IRequestInterceptor): IHttpConfig
        fun putBaseUrlMapping(key: String, baseUrl: String): IHttpConfig
        fun apply()
    }
}
