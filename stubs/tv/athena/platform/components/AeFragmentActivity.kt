// Stand-in for the tv.athena framework's base activity: a FragmentActivity that hands each activity
// result to its registered interceptors (in registration order, until one returns true; a result
// without data arrives as an empty Intent) and calls their onDestroy when it is destroyed.
package tv.athena.platform.components

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import tv.athena.core.interceptor.ActivityResultCallback

open class AeFragmentActivity : FragmentActivity() {
    private val interceptors = LinkedHashSet<ActivityResultCallback>()

    fun registerActivityResultInterceptor(callback: ActivityResultCallback) {
        interceptors.add(callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val intent = data ?: Intent()
        for (interceptor in interceptors.toList()) {
            if (interceptor.onActivityResult(requestCode, resultCode, intent)) break
        }
    }

    override fun onDestroy() {
        val all = interceptors.toList()
        interceptors.clear()
        for (interceptor in all) {
            interceptor.onDestroy()
        }
        super.onDestroy()
    }
}
