// Stand-in for the tv.athena framework's service registration marker: it names the interface a
// service implements. Lookup itself goes through the `<interface>$$AxisBinder` classes (see Axis).
package tv.athena.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceRegister(val serviceInterface: KClass<*>)
