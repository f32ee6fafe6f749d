/*
 * Lets a subclass get images from the camera or the gallery and receive each one as a compressed
 * file path. showPickImageDialog starts the flow. The take or pick method checks a permission and
 * launches an external activity with a request code. onActivityResult then compresses every
 * returned image and calls setImagePath. The camera path depends on fileName, which is set before
 * launch and read back when the result arrives. onRequestPermissionsResult re-runs a pick once its
 * permission is granted.
 */
package lorritro.com.e_pecs.ui.card.new_card

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.utils.FileUtils
import lorritro.com.e_pecs.utils.Permissions
import id.zelory.compressor.Compressor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

abstract class PhotoPickActivity : AppCompatActivity() {
    /**
     * Set just before the camera intent is launched, and used by the camera result to find the
     * captured file, so it must survive until then.
     */
    private var fileName: String? = null

    protected fun showPickImageDialog() {
        val itemsList: Array<CharSequence> = arrayOf(
                getString(R.string.pick_photo_from_camera),
                getString(R.string.pick_photo_from_gallery)
        )

        AlertDialog.Builder(this)
                .setItems(itemsList, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Item index 0 is the camera entry; any other index falls through to the
                        // gallery.
                        if (i == 0)
                            takePhotoFromCamera()
                        else
                            pickPhotoFromGallery()
                        di.dismiss()
                    }
                }).show()
    }

    private fun takePhotoFromCamera() {
        // When the permission check fails this returns without launching, and
        // onRequestPermissionsResult calls it again after a grant.
        if (!Permissions.iPermissionCamera(this)) return
        // Nanosecond time gives each capture its own name, so an earlier photo is not overwritten.
        fileName = System.nanoTime().toString()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val outputFileUri = FileUtils.getCaptureImageOutputUri(this,fileName)

        if (outputFileUri != null) {

            val outputImage = File(outputFileUri.path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val outputImageUri = FileProvider.getUriForFile(
                        this,
                        "lorritro.com.e_pecs.provider",
                        outputImage
                )
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputImageUri)
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }else{
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            }

            // Nothing is launched when FileUtils gives no output URI.
            startActivityForResult(captureIntent, PICK_IMAGE_CAMERA)
        }
    }

    private fun getOutputMediaFile(type: Int): File? {
        val mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                ),
                "MyApplication"
        )

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        var mediaFile: File? = null
        if (type == 1) {
            mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".png")
        }

        return mediaFile
    }

    private fun pickPhotoFromGallery() {
        if (!Permissions.iPermissionReadStorage(this)) return
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhoto.type = "image/*"
        pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        pickPhoto.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so setImagePath is not called.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE_CAMERA -> {
                    // The saved fileName lets FileUtils find the file the camera wrote, even if
                    // the camera returns no data.
                    val selectedImage = FileUtils.getPickImageResultUri(this, data,fileName)
                    val normalizedImageUri = FileUtils.getNormalizedUri(this, selectedImage)
                    val compressedImage = Compressor.getDefault(this)
                            .compressToFile(File(normalizedImageUri.path))
                    setImagePath(compressedImage.path)
                }
                PICK_IMAGE_GALLERY -> {
                    // A single selection arrives in data.data, and a multiple selection arrives in
                    // clipData.
                    val clipDataIsNull = data!!.clipData == null
                    val limitValue = if (data.clipData != null) data.clipData.itemCount else null


                    if (clipDataIsNull && data.data != null) {
                        val singleImage = data.data
                        val originalImagePath = FileUtils.getImagePathFromInputStreamUri(this, singleImage)
                        val compressedImage = Compressor.getDefault(this)
                                .compressToFile(File(originalImagePath!!))
                        setImagePath(compressedImage.path)
                    } else {
                        // setImagePath is called once per selected item in order. For example,
                        // three chosen images give three calls, each with its own compressed path.
                        for (i in 0 until limitValue!!) {
                            val singleImage = data.clipData.getItemAt(i)
                            val originalImagePath = FileUtils.getImagePathFromInputStreamUri(this, singleImage.uri)
                            val compressedImage = Compressor.getDefault(this)
                                    .compressToFile(File(originalImagePath!!))
                            // Each item gets its own compressed copy, and the original gallery
                            // file is left as it was.
                            setImagePath(compressedImage.path)
                        }
                    }
                }
            }
        }
    }

    // The camera file's name outlives the activity, which may be recreated before the result.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("lorritro.com.e_pecs_file_name", fileName)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        fileName = savedInstanceState.getString("lorritro.com.e_pecs_file_name")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // storage permission request
            3 -> {
                // grantResults is empty when the request was interrupted. Only the first entry is
                // checked, because one permission is requested per code.
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED)
                    pickPhotoFromGallery()
            }
            // camera permission request
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED)
                    takePhotoFromCamera()
            }
        }
    }

    companion object {
        /**
         * These codes only tell results apart in onActivityResult. They are separate from the
         * permission codes handled in onRequestPermissionsResult, even though camera uses 1 in
         * both.
         */
        private const val PICK_IMAGE_GALLERY = 2
        private const val PICK_IMAGE_CAMERA = 1
    }

    /**
     * Runs inside onActivityResult, on the main thread, once for each compressed image. The path
     * points to the compressor's output, not to the original file.
     */
    abstract fun setImagePath(imgPath: String?)
}
