/*
 * Reads every CategoryDb from Realm and hands the list to the view within the same call, on the
 * calling thread.
 */
package lorritro.com.e_pecs.ui.category.categories

import android.content.Context
import lorritro.com.e_pecs.model.realm.CategoryDb
import io.realm.Realm

class CategoriesPresenter(var mRealm: Realm, var mContext: Context,
                          var mView: CategoriesContract.View) : CategoriesContract.Presenter{

    override fun getCategories() {
        mView.onSuccessGetCategories(getCategoriesFromRealm())
    }

    private fun getCategoriesFromRealm(): List<CategoryDb> {
        return ArrayList(mRealm.where(CategoryDb::class.java).findAll())
    }

}
