/*
 * Checks the camera path of the new-card screen when it is opened from a category row in the
 * third-stage settings library. The test catches the capture request and writes an EXIF-rotated
 * photo where the request points. It recreates the screen before the result arrives, then checks
 * the stored card's text, folder and picture size.
 */
package lorritro.com.e_pecs

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.utils.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraPictureTest : ScreenDriver() {

    @Test
    fun thirdStageSettingsAddsACameraPictureTurnedUprightAndShrunkToTheCategory() {
        seedCategory("Игрушки")
        // Camera permission is granted beforehand, because the test expects the capture request to
        // start straight after the picker choice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val settings = Intent(app, LibraryActivity::class.java).putExtra("lorritro.com.e_pecs_stage", Stage.SETTINGS_THIRD)
        val library = Robolectric.buildActivity(LibraryActivity::class.java, settings).setup().get()
        idle(library)
        library.findViewById<RecyclerView>(R.id.rvLibraryCategoryList).findViewHolderForAdapterPosition(0)!!
                .itemView.findViewById<View>(R.id.btnAddCardToCategory).performClick()
        val intent = shadowOf(library).nextStartedActivity
        val screen = Robolectric.buildActivity(NewCardActivity::class.java, intent).setup()
        var activity = screen.get()
        // When the screen comes from a category row's add button, the test requires the category
        // chooser to be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutCategory).visibility)
        // Tapping the picture opens a choice dialog, and item 0 is expected to start the camera.
        activity.findViewById<View>(R.id.ivSelectedCardImage).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)

        val request = shadowOf(activity).nextStartedActivityForResult
        // The capture target must be a content uri of the app's file provider. Its last segment
        // names the file the test writes into the external Pictures folder.
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("lorritro.com.e_pecs.provider", output.authority)
        val photo = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
        // A 1000x600 JPEG tagged ROTATE_90 is written, so the upright picture must come out taller
        // than it is wide.
        photo.outputStream().use { Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(photo.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // Recreating before the result arrives checks that the screen keeps the capture file name
        // across recreation. The result intent is null, as when the camera writes only to
        // EXTRA_OUTPUT.
        activity = screen.recreate().get()
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        activity.findViewById<EditText>(R.id.etCardText).setText("сок")
        activity.findViewById<View>(R.id.btnCreateCard).performClick()
        idle(activity)

        val card = cards("Игрушки").single()
        assertEquals("сок", card.text)
        // The stored picture lives under the cache directory, not in Pictures.
        assertTrue(card.imgPath!!.startsWith(activity.cacheDir.path))
        val picture = BitmapFactory.decodeFile(card.imgPath)
        // Turned by 90 degrees, 1000x600 becomes 600x1000. The expected 490x816 keeps about that
        // 0.6 ratio (816 × 0.6 ≈ 490), so the picture was also shrunk.
        assertEquals(490, picture.width)
        assertEquals(816, picture.height)
    }
}
