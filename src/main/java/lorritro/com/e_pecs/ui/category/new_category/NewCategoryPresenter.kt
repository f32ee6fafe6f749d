/*
 * Writes a new category to Realm, then tells the view it succeeded. Each category gets a random
 * UUID string as its primary key, and its title is set inside the same write transaction that
 * creates it.
 */
package lorritro.com.e_pecs.ui.category.new_category

import lorritro.com.e_pecs.model.realm.CategoryDb

import io.realm.Realm

import java.util.UUID

class NewCategoryPresenter constructor(private val mRealm: Realm,
                                       private val mView: NewCategoryContract.View)
    : NewCategoryContract.Presenter {

    override fun addCategory(title: String) {
        addCategoryToRealm(title)
        mView.onSuccessAddCategory()
    }

    private fun addCategoryToRealm(title: String) {
        mRealm.beginTransaction()
        val categoryDb: CategoryDb = mRealm.createObject(CategoryDb::class.java, UUID.randomUUID().toString())
        categoryDb.title = title
        mRealm.commitTransaction()
    }
}
