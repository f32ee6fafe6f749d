/*
 * The presenter creates a card either under a CategoryDb or under a plain category title, and the
 * view is told when it succeeds.
 */
package lorritro.com.e_pecs.ui.card.new_card

import lorritro.com.e_pecs.model.realm.CategoryDb

interface NewCardContract {
    interface Presenter {
        fun createCard(text: String, imgPath: String, categoryDb: CategoryDb)
        fun createCardWithTitle(text: String, imgPath: String, categoryTitle: String)
    }

    interface View {
        fun onSuccessCreateCard()
    }
}
