// Stand-in for Compressor 1.x (id.zelory.compressor), written for this project: the 1.x version with
// getDefault is not served by the package registries here. It keeps getDefault and compressToFile
// with the 1.x defaults: fit into 612x816 keeping proportions (never scaled up), JPEG quality 80,
// written into the app's cache directory.
package id.zelory.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class Compressor private constructor(private val context: Context) {

    /**
     * Writes a smaller JPEG copy of the picture into cacheDir/compressed/ and returns it; the
     * source file is left as it is.
     */
    fun compressToFile(file: File): File {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, bounds)

        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
        val decoded: Bitmap = BitmapFactory.decodeFile(file.path, options)
                ?: throw IOException("Cannot decode ${file.path}")

        val scale = min(1f, min(MAX_WIDTH / decoded.width, MAX_HEIGHT / decoded.height))
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded,
                    max(1, (decoded.width * scale).roundToInt()),
                    max(1, (decoded.height * scale).roundToInt()), true)
        } else {
            decoded
        }

        val dir = File(context.cacheDir, "compressed")
        dir.mkdirs()
        val result = File(dir, file.nameWithoutExtension + ".jpg")
        FileOutputStream(result).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return result
    }

    /**
     * The largest power of two that still decodes at least the size the picture is scaled to.
     */
    private fun sampleSize(width: Int, height: Int): Int {
        if (width <= 0 || height <= 0) return 1
        val scale = min(1f, min(MAX_WIDTH / width, MAX_HEIGHT / height))
        var sample = 1
        while (width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) {
            sample *= 2
        }
        return sample
    }

    companion object {
        private const val MAX_WIDTH = 612f
        private const val MAX_HEIGHT = 816f
        private const val QUALITY = 80

        @JvmStatic
        fun getDefault(context: Context): Compressor = Compressor(context)
    }
}
