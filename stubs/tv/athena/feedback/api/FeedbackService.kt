// Stand-in for the tv.athena feedback library's upload: instead of uploading, the report is written
// on a background thread to <app files dir>/feedback/<millis>/ (app context from
// RuntimeInfo.sAppContext): report.json (appId, uid, guid, contactInfo, description, marketChannel,
// yyId, images = the copied file names) plus a copy of each image. The listener gets
// onProgressChange (per step, ending at 100) then onComplete, or onFailure(WRITE_FAILED) when the
// write fails; all on that background thread.
package tv.athena.feedback.api

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.File
import java.io.IOException
import tv.athena.util.RuntimeInfo

class FeedbackService : IFeedbackService {

    override fun sendNewLogUploadFeedback(data: FeedbackData) {
        Thread({ write(data) }, "athena-feedback").start()
    }

    private fun write(data: FeedbackData) {
        val listener = data.listener
        try {
            val context = RuntimeInfo.sAppContext ?: throw IOException("no app context (RuntimeInfo)")
            val dir = File(File(context.filesDir, FOLDER), System.currentTimeMillis().toString())
            if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
            val steps = data.imagePaths.size + 1
            val images = ArrayList<String>()
            data.imagePaths.forEachIndexed { i, path ->
                val src = File(path)
                val copy = File(dir, "${i}_${src.name}")
                src.copyTo(copy, overwrite = true)
                images.add(copy.name)
                listener?.onProgressChange((i + 1) * 100 / steps)
            }
            val report = linkedMapOf<String, Any>(
                "appId" to data.appId,
                "uid" to data.uid,
                "guid" to data.guid,
                "contactInfo" to data.contactInfo,
                "description" to data.description,
                "marketChannel" to data.marketChannel,
                "yyId" to data.yyId,
                "images" to images
            )
            File(dir, "report.json").writeText(GsonBuilder().setPrettyPrinting().create().toJson(report))
            listener?.onProgressChange(100)
        } catch (e: Exception) {
            Log.e(TAG, "feedback write failed", e)
            listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.WRITE_FAILED)
            return
        }
        listener?.onComplete()
    }

    companion object {
        private const val TAG = "FeedbackService"

        /** Folder under the app's files dir that holds one sub-folder per report. */
        const val FOLDER = "feedback"
    }
}
