// Stand-in for the tv.athena logging library's service: config() collects the settings and apply()
// keeps them (readable through [applied]); no log files are written.
package tv.athena.klog.api

class LogService : ILogService {

    class Config : ILogService.ILogConfig {
        var level = LogLevel.LEVEL_INFO
        var singleLogMaxSize = 0
        var processTag = ""
        var logCacheMaxSize = 0
        internal var owner: LogService? = null

        override fun logLevel(level: LogLevel): ILogService.ILogConfig {
            this.level = level
            return this
        }

        override fun singleLogMaxSize(bytes: Int): ILogService.ILogConfig {
            singleLogMaxSize = bytes
            return this
        }

        override fun processTag(tag: String): ILogService.ILogConfig {
            processTag = tag
            return this
        }

        override fun logCacheMaxSiz(bytes: Int): ILogService.ILogConfig {
            logCacheMaxSize = bytes
            return this
        }

        override fun apply() {
            owner?.applied = this
        }
    }

    /** The settings of the last applied config, null before any apply(). */
    @Volatile
    var applied: Config? = null
        private set

    override fun config(): ILogService.ILogConfig = Config().also { it.owner = this }
}
