package lorritro.com.e_pecs.ui.card.new_card

import lorritro.com.e_pecs.model.realm.CategoryDb

/**
 * Creating a card: the presenter saves it, then calls onSuccessCreateCard.
 */
interface NewCardContract {
    interface Presenter {
        fun createCard(text: String, impPath: String, categoryDb: CategoryDb)
        fun createCardWithTitle(text: String, impPath: String, categoryTitle: String)
    }

    interface View {
        fun onSuccessCreateCard()
    }
}
