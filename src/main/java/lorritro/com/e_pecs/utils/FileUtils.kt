package lorritro.com.e_pecs.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object FileUtils {

    /**
     * Where the camera writes the picture: <fileName>.jpg in the app's external Pictures folder,
     * or null when that folder is not available.
     */
    fun getCaptureImageOutputUri(context: Context, fileName: String?): Uri? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        return Uri.fromFile(File(dir, "$fileName.jpg"))
    }

    /**
     * The uri the camera returned, or else the capture file it was told to write.
     */
    fun getPickImageResultUri(context: Context, data: Intent?, fileName: String?): Uri? =
            data?.data ?: getCaptureImageOutputUri(context, fileName)

    /**
     * Turns the picture at uri.path upright by its EXIF orientation and saves it as a JPEG in the
     * cache directory; throws FileNotFoundException when there is no picture to read.
     */
    fun getNormalizedUri(context: Context, uri: Uri?): Uri {
        val path = uri?.path ?: throw FileNotFoundException("No picture uri")
        val source: Bitmap = BitmapFactory.decodeFile(path)
                ?: throw FileNotFoundException("Cannot read picture $path")

        val matrix = Matrix()
        matrix.postRotate(getRotation(path).toFloat())
        val upright = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        val result = File(context.cacheDir, File(path).nameWithoutExtension + "_normalized.jpg")
        FileOutputStream(result).use { upright.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(result)
    }

    /**
     * Copies the content behind the uri into a new file in the cache directory and returns its
     * path, or null when it cannot be opened or read.
     */
    fun getImagePathFromInputStreamUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File.createTempFile("picked_", null, context.cacheDir)
            input.use { FileOutputStream(file).use { output -> it.copyTo(output) } }
            file.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Degrees to turn the picture clockwise, from its EXIF orientation; 0 when it has none.
     */
    private fun getRotation(path: String): Int {
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
