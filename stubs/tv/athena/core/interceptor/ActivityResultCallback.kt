// Stand-in for the tv.athena framework's activity-result interceptor, registered on an
// AeFragmentActivity: it sees each activity result (true = handled) and the activity's destruction.
package tv.athena.core.interceptor

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
    fun onDestroy()
}
