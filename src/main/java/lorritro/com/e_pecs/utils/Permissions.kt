package lorritro.com.e_pecs.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Each check returns true when the permission is granted; otherwise it asks for it and returns
 * false, and the answer comes to the activity's onRequestPermissionsResult under the request code.
 */
object Permissions {

    fun iPermissionCamera(activity: Activity): Boolean =
            checkOrRequest(activity, Manifest.permission.CAMERA, 1)

    fun iPermissionReadStorage(activity: Activity): Boolean =
            checkOrRequest(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 3)

    fun iPermissionWriteStorage(activity: Activity): Boolean =
            checkOrRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)

    private fun checkOrRequest(activity: Activity, permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }
}
