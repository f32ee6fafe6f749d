/*
 * Pairs a card-loading presenter with a view that receives each loaded list through one callback.
 */
package lorritro.com.e_pecs.ui.card.cards

import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb

interface CardsContract {
    interface View {
        fun onSuccessGetCards(cards: List<CardDb>)
    }

    interface Presenter {
        fun getCards()
        fun getCardsByCategory(category: CategoryDb)
        fun getCardsByCategoryTitle(titleCategory: String)
    }
}
