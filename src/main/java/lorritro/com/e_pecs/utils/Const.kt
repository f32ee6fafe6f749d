package lorritro.com.e_pecs.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager

import lorritro.com.e_pecs.model.realm.CardDb

import kotlin.math.max

object Const {

    /**
     * How many cards the second stage holds at most.
     */
    const val SECOND_STAGE_CARDS_COUNT = 10

    /**
     * Titles of the asset folders (src/main/assets/<title>/) seeded as categories on first start.
     */
    val assetPackageNames = arrayOf("На кухне", "Игрушки")

    /**
     * Hides the soft keyboard from the focused view; does nothing when no view has focus.
     */
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A BitmapDrawable's own bitmap, otherwise the drawable drawn into a new ARGB_8888 bitmap of
     * its intrinsic size (at least 1x1).
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(max(1, drawable.intrinsicWidth),
                max(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The card texts in order with exactly one space between words: asset texts end with a space
     * ("хлеб "), the fixed "Я" and "хочу" do not.
     */
    fun makeSentenceFromList(cards: List<CardDb>): String =
            cards.mapNotNull { it.text?.trim() }
                    .filter { it.isNotEmpty() }
                    .joinToString(" ")
}
