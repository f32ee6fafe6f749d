/*
 * Pairs the library screen's view and presenter: the presenter's load delivers categories with
 * their cards to the view, which also shows progress.
 */
package lorritro.com.e_pecs.ui.library

import lorritro.com.e_pecs.model.Category
import lorritro.com.e_pecs.utils.IProgressBar

interface LibraryContract {
    interface View: IProgressBar {
        fun onSuccessGetCategoriesWithCardList(categories: List<Category>)
    }

    interface Presenter {
        fun getCategoriesWithCardList()
    }
}
