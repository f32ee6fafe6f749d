/*
 * Checks creating cards and categories through the screens: a gallery picture with text and a
 * category on the new-card screen, a category added from the third stage's menu, refusal of empty
 * input, and Parcel round trips of both record types. addCategoryInDialog serves three of the
 * tests and drives the add-category menu item and its dialog.
 */
package lorritro.com.e_pecs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.stages.third_stage.ThirdStageActivity
import lorritro.com.e_pecs.utils.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CardsAndCategoriesTest : ScreenDriver() {

    /**
     * Works on any activity whose options menu holds menuItemAddCategory. The first idle lets the
     * dialog show, and the second lets pending work from the add finish before the caller checks.
     */
    private fun addCategoryInDialog(a: Activity, title: String) {
        shadowOf(a).clickMenuItem(R.id.menuItemAddCategory)
        idle(a)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etTypeCategory).setText(title)
        dialog.findViewById<View>(R.id.btnAddCategory).performClick()
        idle(a)
    }

    @Test
    fun newCardTakesGalleryPictureTextAndCategoryFromMenu() {
        seedCategory("Игрушки")
        val a = start(NewCardActivity::class.java)
        addCategoryInDialog(a, "Животные")
        val spinner = a.findViewById<Spinner>(R.id.spinnerCategories)
        // The spinner lists categories in the order they were added, including the one just made
        // in the dialog.
        assertEquals(listOf("Игрушки", "Животные"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        spinner.setSelection(1)

        // Storage reading is granted first, so choosing the gallery item starts the pick request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Item 1 of the picture dialog is expected to open the gallery. The test answers with a
        // content uri whose bytes, registered on the resolver, are a 40x30 PNG.
        a.findViewById<View>(R.id.ivSelectedCardImage).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(a.contentResolver).registerInputStream(uri, png.toByteArray().inputStream())
        // receiveResult hands the content uri back as if the gallery had returned it.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri))

        a.findViewById<EditText>(R.id.etCardText).setText("кот")
        a.findViewById<View>(R.id.btnCreateCard).performClick()

        val card = cards("Животные").single()
        assertEquals("кот", card.text)
        // The card's picture ends up in a compressed folder under the cache directory. Its name
        // keeps the picked_ prefix that getImagePathFromInputStreamUri gives its cache copy.
        assertEquals(File(a.cacheDir, "compressed"), File(card.imgPath!!).parentFile)
        assertTrue(File(card.imgPath!!).run { name.startsWith("picked_") && length() > 0 })
        assertEquals(str(R.string.success_card_added), toast())
        // On success the screen shows a toast and closes itself.
        assertTrue(a.isFinishing)
    }

    @Test
    fun newCategoryFromThirdStageMenuIsSavedAndShownInGrid() {
        seedCategory("Игрушки")
        // Started with Stage.THIRD, the stage screen offers the add-category menu item as well.
        val a = start(ThirdStageActivity::class.java, Stage.THIRD)
        addCategoryInDialog(a, "Одежда")

        assertEquals(str(R.string.added_category), toast())
        assertEquals(listOf("Игрушки", "Одежда"), realm.where(CategoryDb::class.java).findAll().map { it.title })
        val grid = a.findViewById<RecyclerView>(R.id.rvCategoryList)
        // Grid children are read as TextViews, so each category cell's root view is a TextView.
        assertEquals(listOf("Игрушки", "Одежда"), (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun emptyCardFieldsAndEmptyCategoryTitleAreRefused() {
        val a = start(NewCardActivity::class.java)
        // With no text and no picture, the card is refused.
        a.findViewById<View>(R.id.btnCreateCard).performClick()
        assertEquals(str(R.string.fill_card_fields), toast())
        // setImagePath sets a picture path directly, skipping the picker. Even with a path and
        // text the card is refused here, since no category was seeded.
        a.setImagePath("/pictures/кот.png")
        a.findViewById<EditText>(R.id.etCardText).setText("кот")
        a.findViewById<View>(R.id.btnCreateCard).performClick()
        assertEquals(str(R.string.fill_card_fields), toast())
        assertEquals(0, realm.where(CardDb::class.java).findAll().size)

        // An empty title is refused: nothing is stored, and the dialog stays open for another try.
        addCategoryInDialog(a, "")
        assertEquals(str(R.string.fill_category), toast())
        assertEquals(0, realm.where(CategoryDb::class.java).findAll().size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cardAndCategoryComeBackFromParcel() {
        // Both records are written into one Parcel in turn and read back in the same order from
        // position 0. Each CREATOR must therefore read exactly what its writeToParcel wrote.
        val p = Parcel.obtain()
        CardDb("мяч", "/p/мяч.png", "Игрушки").apply { id = "c1" }.writeToParcel(p, 0)
        CategoryDb().apply { id = "k1"; title = "Игрушки" }.writeToParcel(p, 0)
        p.setDataPosition(0)
        val c = CardDb.CREATOR.createFromParcel(p)
        val k = CategoryDb.CREATOR.createFromParcel(p)
        assertEquals(listOf("c1", "мяч", "/p/мяч.png", "Игрушки", "k1", "Игрушки"),
                listOf(c.id, c.text, c.imgPath, c.category, k.id, k.title))
    }
}
