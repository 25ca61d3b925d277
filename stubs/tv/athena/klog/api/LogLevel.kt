// Stand-in for the tv.athena logging library's log levels.
package tv.athena.klog.api

enum class LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR
}
