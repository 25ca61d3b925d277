// Stand-in for the tv.athena logging library's service (fetched through Axis): its config chain
// only keeps the settings (see LogService); the SDK logs through its own Logger.
package tv.athena.klog.api

interface ILogService {
    fun config(): ILogConfig

    interface ILogConfig {
        fun logLevel(level: LogLevel): ILogConfig
        fun singleLogMaxSize(bytes: Int): ILogConfig
        fun processTag(tag: String): ILogConfig
        fun logCacheMaxSiz(bytes: Int): ILogConfig
        fun apply()
    }
}
