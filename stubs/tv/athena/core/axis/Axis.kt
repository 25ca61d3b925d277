// Stand-in for the tv.athena framework's service registry (Axis). A service is found through the
// class named `<interface name>$$AxisBinder` (an AxisProvider) next to the interface; it is built
// once and the same instance is handed out afterwards. No binder, no service: null.
package tv.athena.core.axis

import java.util.concurrent.ConcurrentHashMap

object Axis {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? {
        services[clazz]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as T
        }
        synchronized(this) {
            services[clazz]?.let {
                @Suppress("UNCHECKED_CAST")
                return it as T
            }
            val binder = try {
                Class.forName(clazz.name + "\$\$AxisBinder", true, clazz.classLoader)
            } catch (e: ClassNotFoundException) {
                return null
            }
            @Suppress("UNCHECKED_CAST")
            val provider = binder.getDeclaredConstructor().newInstance() as AxisProvider<T>
            val service = provider.buildAxisPoint(clazz) ?: return null
            services[clazz] = service
            return service
        }
    }
}
