// Stand-in for the tv.athena framework's Axis binder contract: a class named
// `<service interface name>$$AxisBinder` implements this and builds the service.
package tv.athena.core.axis

interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
