/*
 * Deletes cards from Realm by id inside one write transaction, then calls the view's success
 * callback.
 */
package lorritro.com.e_pecs.ui.card.delete_card

import lorritro.com.e_pecs.model.realm.CardDb

import io.realm.Realm

class DeleteCardPresenter(var mRealm: Realm,
                          var mView: DeleteCardContract.View) : DeleteCardContract.Presenter {

    override fun deleteCardById(cardDb: CardDb) {
        // The card must carry a non-null id; a null id throws before any transaction opens.
        deleteById(cardDb.id!!)
    }

    private fun deleteById(id: String) {
        mRealm.beginTransaction()
        mRealm.where(CardDb::class.java)
                .equalTo("id", id)
                .findAll()
                .deleteAllFromRealm()
        mRealm.commitTransaction()
        mView.onSuccessDeleteCard()
    }
}
