// Stand-in for the tv.athena utility library's image helper.
package tv.athena.util.image

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object YYImageUtils {
    /**
     * Writes [bitmap] as a PNG to [path], creating the missing folders. False for a null bitmap;
     * IOException when the file cannot be written.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        file.parentFile?.let { if (!it.isDirectory && !it.mkdirs()) throw IOException("cannot create $it") }
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw IOException("cannot encode $path")
        }
        return true
    }
}
