/*
 * Stores a new CardDb in Realm and then notifies the view. Both public methods go through one
 * private save that records the category only as its title string.
 */
package lorritro.com.e_pecs.ui.card.new_card

import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb

import io.realm.Realm

import java.util.UUID

class NewCardPresenter(private var mRealm: Realm, var mView: NewCardContract.View) : NewCardContract.Presenter {
    override fun createCard(text: String, imgPath: String, categoryDb: CategoryDb) {
        // The category must have a non-null title, since only that string is stored on the card.
        saveCardToRealm(text, imgPath, categoryDb.title!!)
        mView.onSuccessCreateCard()
    }

    override fun createCardWithTitle(text: String, imgPath: String, categoryTitle: String) {
        saveCardToRealm(text, imgPath, categoryTitle)
        mView.onSuccessCreateCard()
    }

    private fun saveCardToRealm(cardText: String, cardImgPath: String, categoryTitle: String) {
        mRealm.beginTransaction()
        // A random UUID string becomes the primary key, so repeated saves with the same text and
        // image still create separate cards.
        val cardDb = mRealm.createObject(CardDb::class.java, UUID.randomUUID().toString())
        cardDb.category = categoryTitle
        cardDb.text = cardText
        cardDb.imgPath = cardImgPath
        mRealm.commitTransaction()
    }
}
