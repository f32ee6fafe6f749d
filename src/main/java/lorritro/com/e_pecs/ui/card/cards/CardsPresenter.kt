/*
 * Loads cards from Realm and passes each result to the view within the same call, so the view gets
 * the list before the getter returns. Every query copies its RealmResults into a new ArrayList,
 * and mCardList holds the last list delivered.
 */
package lorritro.com.e_pecs.ui.card.cards

import android.content.Context
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import io.realm.Realm
import java.util.ArrayList

class CardsPresenter(
    var mView: CardsContract.View,
    var mContext: Context,
    var mRealm: Realm
) : CardsContract.Presenter {

    var mCardList: List<CardDb> = ArrayList()

    override fun getCards() {
        mCardList = getImagesFromRealm()
        mView.onSuccessGetCards(mCardList)
    }

    override fun getCardsByCategory(category: CategoryDb) {
        mCardList = getImagesFromRealmByCategory(category.title!!)
        mView.onSuccessGetCards(mCardList)
    }

    override fun getCardsByCategoryTitle(titleCategory: String) {
        mCardList = getImagesFromRealmByCategory(titleCategory)
        mView.onSuccessGetCards(mCardList)
    }

    private fun getImagesFromRealm(): List<CardDb> =
        mRealm.where(CardDb::class.java)
            .findAll()
            .let { ArrayList(it) }

    /**
     * Matches each card's category field exactly against the given title; a title with no cards
     * yields an empty list.
     */
    fun getImagesFromRealmByCategory(categoryTitle: String): List<CardDb> = mRealm
        .where(CardDb::class.java)
        .equalTo("category", categoryTitle)
        .findAll()
        .let { realmResults ->
            ArrayList(realmResults)
        }
}
