/*
 * The presenter deletes a card, and the view is told when that is done.
 */
package lorritro.com.e_pecs.ui.card.delete_card

import lorritro.com.e_pecs.model.realm.CardDb

interface DeleteCardContract {
    interface View {
        fun onSuccessDeleteCard()
    }

    interface Presenter {
        fun deleteCardById(cardDb: CardDb)
    }
}
