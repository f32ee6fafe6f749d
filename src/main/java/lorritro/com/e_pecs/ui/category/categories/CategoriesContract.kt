/*
 * Pairs a presenter that loads categories with a view that receives the loaded list.
 */
package lorritro.com.e_pecs.ui.category.categories

import lorritro.com.e_pecs.model.realm.CategoryDb

interface CategoriesContract {
    interface Presenter {
        fun getCategories()
    }

    interface View {
        fun onSuccessGetCategories(categories: List<CategoryDb>)
    }
}
