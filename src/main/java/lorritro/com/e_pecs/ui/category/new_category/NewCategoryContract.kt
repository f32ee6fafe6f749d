/*
 * Declares the view and presenter roles for adding a category.
 */
package lorritro.com.e_pecs.ui.category.new_category

interface NewCategoryContract {

    interface View {

        fun onSuccessAddCategory()
    }

    interface Presenter {

        fun addCategory(title: String)
    }
}
