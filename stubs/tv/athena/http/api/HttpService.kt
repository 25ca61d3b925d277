// Stand-in for the tv.athena HTTP service: a small real client on java.net.HttpURLConnection.
//
// create(api) returns a java.lang.reflect.Proxy. Each call of an annotated method builds a request:
//  - URL: the @Url argument if any, else the base URL registered under @Post(baseUrlMapping) (via
//    config().putBaseUrlMapping) joined with the @Post/@Get url; then the @Query arguments are
//    appended URL-encoded.
//  - @Post sends @Body (a String as is, anything else as JSON via Gson; Content-Type application/json)
//    or @PostParamMap as an application/x-www-form-urlencoded form (null values skipped);
//    @Get sends no body. Headers come from @Header arguments and IRequest.addHeaders.
// enqueue() runs the request interceptors (any false blocks the request), then sends it on a worker
// thread with the configured connect/read/write timeouts, retrying network errors up to the retry
// count. A 2xx reply is parsed with Gson into the method's declared type (IRequest<X> -> X; an
// empty body gives null); a network error, non-2xx status, parse error or blocked request goes to
// onFailure. Callbacks run on the worker thread, not the main thread (the SDK's callers hand their
// work to the main thread themselves).
//
// SETTING: system property `valrevia.http.base` (e.g. http://127.0.0.1:8080), read at each request.
// When set, the scheme, host and port of every URL are replaced by it (path and query kept), so runs
// and tests reach the backend stand-in on this machine and never the hosts named in the code.
// IRequest.url and the interceptors still see the URL as the code built it.
package tv.athena.http.api

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.ICallback

class HttpService : IHttpService {

    private class Settings(
        val connectTimeout: Int = 15000,
        val readTimeout: Int = 15000,
        val writeTimeout: Int = 15000,
        val retryCount: Int = 0,
        val interceptors: List<IRequestInterceptor> = emptyList(),
        val baseUrls: Map<String, String> = emptyMap()
    )

    @Volatile
    private var settings = Settings()

    override fun config(): IHttpService.IHttpConfig = object : IHttpService.IHttpConfig {
        private val current = settings
        private var connectTimeout = current.connectTimeout
        private var readTimeout = current.readTimeout
        private var writeTimeout = current.writeTimeout
        private var retryCount = current.retryCount
        private val interceptors = current.interceptors.toMutableList()
        private val baseUrls = current.baseUrls.toMutableMap()

        override fun setConnectTimeout(millis: Int): IHttpService.IHttpConfig {
            connectTimeout = millis
            return this
        }
        override fun readTimeout(millis: Int): IHttpService.IHttpConfig {
            readTimeout = millis
            return this
        }
        override fun writeTimeout(millis: Int): IHttpService.IHttpConfig {
            writeTimeout = millis
            return this
        }
        override fun setCurrentRetryCount(count: Int): IHttpService.IHttpConfig {
            retryCount = count
            return this
        }
        override fun addRequestInterceptor(interceptor: IRequestInterceptor): IHttpService.IHttpConfig {
            interceptors.add(interceptor)
            return this
        }
        override fun putBaseUrlMapping(key: String, baseUrl: String): IHttpService.IHttpConfig {
            baseUrls[key] = baseUrl
            return this
        }
        override fun apply() {
            settings = Settings(connectTimeout, readTimeout, writeTimeout, retryCount, interceptors, baseUrls)
        }
    }

    override fun <T> create(apiInterface: Class<T>): T? {
        val proxy = Proxy.newProxyInstance(apiInterface.classLoader, arrayOf(apiInterface)) { self, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> self === args?.get(0)
                    "hashCode" -> System.identityHashCode(self)
                    else -> "HttpService proxy for ${apiInterface.name}"
                }
                else -> buildRequest<Any>(method, args ?: emptyArray())
            }
        }
        return apiInterface.cast(proxy)
    }

    private fun <T> buildRequest(method: java.lang.reflect.Method, args: Array<Any?>): Request<T> {
        val post = method.getAnnotation(Post::class.java)
        val get = method.getAnnotation(Get::class.java)
        var url: String? = null
        val headers = LinkedHashMap<String, String>()
        val query = StringBuilder()
        var form: Map<*, *>? = null
        var body: Any? = null
        var hasBody = false
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            val value = args.getOrNull(i)
            for (a in annotations) {
                when (a) {
                    is Url -> url = value?.toString()
                    is Header -> if (value != null) headers[a.key] = value.toString()
                    is Query -> if (value != null) {
                        if (query.isNotEmpty()) query.append('&')
                        query.append(encode(a.key)).append('=').append(encode(value.toString()))
                    }
                    is PostParamMap -> form = value as Map<*, *>?
                    is Body -> { body = value; hasBody = true }
                }
            }
        }
        var fullUrl = url ?: run {
            val path = post?.url ?: get?.url ?: ""
            val base = post?.baseUrlMapping?.takeIf { it.isNotEmpty() }?.let { settings.baseUrls[it] }
            when {
                base == null -> path
                path.isEmpty() -> base
                else -> base.trimEnd('/') + "/" + path.trimStart('/')
            }
        }
        if (query.isNotEmpty()) {
            fullUrl += (if (fullUrl.contains('?')) "&" else "?") + query
        }

        var content: ByteArray? = null
        var contentType: String? = null
        if (get == null) {
            if (hasBody) {
                val b = body
                val text = if (b is String) b else gson.toJson(b)
                content = text.toByteArray(Charsets.UTF_8)
                contentType = "application/json; charset=UTF-8"
            } else {
                content = (form ?: emptyMap<Any, Any>()).entries
                    .filter { it.key != null && it.value != null }
                    .joinToString("&") { encode(it.key.toString()) + "=" + encode(it.value.toString()) }
                    .toByteArray(Charsets.UTF_8)
                contentType = "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }
        return Request(if (get != null) "GET" else "POST", fullUrl, headers, content, contentType,
            resultType(method.genericReturnType))
    }

    private fun resultType(returnType: Type): Type {
        val arg = (returnType as? ParameterizedType)?.actualTypeArguments?.getOrNull(0) ?: return Any::class.java
        return if (arg is WildcardType) arg.upperBounds[0] else arg
    }

    private inner class Request<T>(
        val method: String,
        override val url: String,
        val headers: MutableMap<String, String>,
        val content: ByteArray?,
        val contentType: String?,
        val resultType: Type
    ) : IRequest<T> {

        override fun addHeaders(headers: Map<String, String?>): IRequest<T> {
            synchronized(this.headers) {
                for ((k, v) in headers) if (v != null) this.headers[k] = v
            }
            return this
        }

        override fun enqueue(callback: ICallback<T>) {
            val s = settings
            worker.execute {
                val parsed: T? = try {
                    for (interceptor in s.interceptors) {
                        if (!interceptor.intercept(this)) throw IOException("request blocked by interceptor: $url")
                    }
                    val text = send(this, s)
                    if (text.isBlank()) null else gson.fromJson<T>(text, resultType)
                } catch (e: Throwable) {
                    callback.onFailure(this, e)
                    return@execute
                }
                callback.onResponse(object : IResponse<T> {
                    override val result: T? = parsed
                })
            }
        }
    }

    private class StatusException(code: Int, body: String) : IOException("HTTP $code: $body")

    private fun send(request: Request<*>, s: Settings): String {
        var failure: IOException? = null
        repeat(1 + maxOf(0, s.retryCount)) {
            try {
                return sendOnce(request, s)
            } catch (e: StatusException) {
                throw e
            } catch (e: IOException) {
                failure = e
            }
        }
        throw failure!!
    }

    private fun sendOnce(request: Request<*>, s: Settings): String {
        val conn = URL(rebase(request.url)).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = s.connectTimeout
            conn.readTimeout = s.readTimeout
            conn.requestMethod = request.method
            synchronized(request.headers) {
                for ((k, v) in request.headers) conn.setRequestProperty(k, v)
            }
            val content = request.content
            if (content != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", request.contentType)
                conn.setFixedLengthStreamingMode(content.size)
                // HttpURLConnection has no write timeout of its own: drop the connection when
                // sending the body takes longer than the configured one.
                val watchdog = timer.schedule({ conn.disconnect() }, s.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
                try {
                    conn.outputStream.use { it.write(content) }
                } finally {
                    watchdog.cancel(false)
                }
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            if (code !in 200..299) throw StatusException(code, text)
            return text
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        /** System property naming the base (scheme://host[:port]) that every request is sent to. */
        const val BASE_PROPERTY = "valrevia.http.base"

        private val gson = Gson()
        private val worker = Executors.newCachedThreadPool { r -> Thread(r, "athena-http").apply { isDaemon = true } }
        private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "athena-http-timer").apply { isDaemon = true } }

        private fun encode(s: String): String = URLEncoder.encode(s, "UTF-8")

        /** Replaces scheme, host and port of [url] with the `valrevia.http.base` property when set. */
        private fun rebase(url: String): String {
            val base = System.getProperty(BASE_PROPERTY)?.trim()
            if (base.isNullOrEmpty()) return url
            val u = URL(url)
            return base.trimEnd('/') + u.path + (u.query?.let { "?$it" } ?: "")
        }
    }
}
