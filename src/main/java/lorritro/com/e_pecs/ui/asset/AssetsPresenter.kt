/*
 * Fills Realm with starter cards built from bundled assets: doAllStuff reads every stored
 * category, lists the asset folder named after each category title, turns each file there into a
 * card, saves its picture as a PNG under the app's external pictures folder and stores a CardDb
 * that points to that path. Each card is committed in its own transaction, so if a later step
 * throws, the cards already saved stay in Realm. Category titles must be non-null and each asset
 * must decode as a drawable.
 */
package lorritro.com.e_pecs.ui.asset

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.support.v7.app.AppCompatActivity

import lorritro.com.e_pecs.model.Card
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.utils.Const

import io.realm.Realm

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

import org.apache.commons.io.FilenameUtils

class AssetsPresenter(var mContext: AppCompatActivity, var mRealm: Realm) {

    fun doAllStuff() {
        val categories = getCategoriesFromRealm()
        saveImagesToStorageAndRealm(categories)
    }

    private fun saveImagesToStorageAndRealm(categories: List<CategoryDb>) {
        for (i in categories.indices) {
            val imgList = getImageNamesFromAsset(categories[i].title!!)
            val cards = getCardsFromAsset(imgList, categories[i].title!!)
            for (z in cards.indices) {
                val imgPath = saveImageToStorage(cards[z].drawable!!, categories[i].title!!)
                saveCardToRealm(cards[z].text!!, imgPath, categories[i])
            }
        }
    }

    private fun loadImageFromAsset(name: String): Drawable {
        return mContext.assets.open(name).use { Drawable.createFromStream(it, null) }
    }

    private fun getImageNamesFromAsset(name: String): Array<String> {
        return mContext.assets.list(name)
    }

    private fun getCardsFromAsset(list: Array<String>, category: String): List<Card> {
        val array: MutableList<Card> = ArrayList()
        for (i in list.indices) {
            // The card text is the file name with its extension and underscores removed, plus a
            // trailing space: "big_dog.png" becomes "bigdog ".
            val text = FilenameUtils.removeExtension(list[i])
            val result = text.replace("_", "")
            // Asset paths are relative to the assets root, made of the category folder and the
            // file name.
            val img = loadImageFromAsset("$category/${list[i]}")
            array.add(Card("$result ", img))
        }
        return array
    }

    private fun saveImageToStorage(drawable: Drawable, category: String): String {
        val bitmap = Const.drawableToBitmap(drawable)
        // Pictures go under Epecs/<category> in the app's external pictures folder; mkdirs creates
        // any missing folders and does nothing if they already exist.
        val myDir = File(mContext.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Epecs/$category")
        myDir.mkdirs()
        // The file name uses a random UUID, so no earlier card's picture is replaced.
        val fileName = "EpecsImage-${UUID.randomUUID()}.png"
        val path = "$myDir/$fileName"
        val file = File(myDir, fileName)
        if (file.exists()) file.delete()
        try {
            // A write error is only printed and the path is still returned, so a stored card can
            // point to a missing or partial file; if the bitmap is null the file is left empty.
            FileOutputStream(file).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

    private fun getCategoriesFromRealm(): MutableList<CategoryDb> {
        val categories = mRealm.where(CategoryDb::class.java).findAll()
        // The query results are copied into a plain list before the loop opens its write
        // transactions.
        return ArrayList(categories)
    }

    private fun saveCardToRealm(cardText: String, cardImgPath: String, category: CategoryDb) {
        mRealm.beginTransaction()
        // The primary key is a fresh random UUID, so running the seeding again adds new cards
        // rather than updating the old ones.
        val card = mRealm.createObject(CardDb::class.java, UUID.randomUUID().toString())
        // A card refers to its category by title text, not by a Realm object link.
        card.category = category.title
        card.text = cardText
        card.imgPath = cardImgPath
        mRealm.commitTransaction()
    }

}
