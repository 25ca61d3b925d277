// Stand-in for the tv.athena framework's annotation that tells ProGuard to keep a class; it has no effect here.
package tv.athena.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ProguardKeepClass
