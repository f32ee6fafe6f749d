/*
 * Builds Category entries that pair each stored CategoryDb with the CardDb rows whose category
 * field equals its title, then passes the list to the view. Loading runs synchronously on the
 * caller's thread, between showProgress and hideProgress. For example, two categories with three
 * and zero matching cards give two entries, whose card lists have sizes 3 and 0.
 */
package lorritro.com.e_pecs.ui.library

import lorritro.com.e_pecs.model.Category
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb

import io.realm.Realm

class LibraryPresenter(var mRealm: Realm, var mView: LibraryContract.View)
    : LibraryContract.Presenter {
    private var mCategoryList: List<CategoryDb> = ArrayList()
    private var mCardList: List<CardDb> = ArrayList()
    private var mLibraryCategoryList: MutableList<Category> = ArrayList()

    override fun getCategoriesWithCardList() {
        mCategoryList = getCategoriesFromRealm()

        var i = 0
        mView.showProgress()
        val size = mCategoryList.size
        while (i < size) {
            val category = Category()

            // A null title throws here. Cards are matched by exact string equality between the
            // card's category field and this title.
            val categoryTitle = mCategoryList[i].title!!
            mCardList = getImagesFromRealmByCategory(categoryTitle)

            category.category = mCategoryList[i]
            category.cards = mCardList

            mLibraryCategoryList.add(category)
            i += 1
        }
        mView.onSuccessGetCategoriesWithCardList(mLibraryCategoryList)
        mView.hideProgress()
    }

    private fun getCategoriesFromRealm(): List<CategoryDb> {
        // Copying findAll into an ArrayList gives a plain list instead of the live Realm results.
        return ArrayList(this.mRealm.where(CategoryDb::class.java).findAll())
    }

    private fun getImagesFromRealmByCategory(category: String): List<CardDb> {
        return ArrayList(this.mRealm.where(CardDb::class.java).equalTo("category", category).findAll())
    }
}
