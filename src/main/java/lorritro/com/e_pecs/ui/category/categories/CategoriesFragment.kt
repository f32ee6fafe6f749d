/*
 * Shows the stored categories in a two-row horizontal grid and opens a cards screen for the tapped
 * category. Once the view exists, it builds the adapter with an empty list and then a presenter.
 * The presenter queries Realm and calls onSuccessGetCategories back within the same call to fill
 * the adapter. The stage read from the arguments in onCreate is passed on with each tapped
 * category. A category added elsewhere triggers the same reload through onSuccessAddCategory.
 */
package lorritro.com.e_pecs.ui.category.categories

import android.app.Fragment
import android.app.FragmentTransaction
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.cards.CardsFragment
import lorritro.com.e_pecs.ui.category.categories.adapter.CategoryAdapter
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryContract
import lorritro.com.e_pecs.utils.Stage
import kotlinx.android.synthetic.main.fragment_categories.*

class CategoriesFragment : Fragment(), CategoriesContract.View,
        CategoryAdapter.OnCategoryClickListener, NewCategoryContract.View {

    private lateinit var mPresenter: CategoriesPresenter

    private lateinit var mAdapter: CategoryAdapter

    private lateinit var mCategoryList: List<CategoryDb>

    private lateinit var mStage: Stage

    companion object {
        fun newInstance(stage: Stage): CategoriesFragment {

            val fragment = CategoriesFragment()

            val bundle = Bundle()
            // The same key is read back in onCreate, so both must change together.
            bundle.putSerializable("lorritro.com.e_pecs_stage", stage)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mStage = arguments.getSerializable("lorritro.com.e_pecs_stage") as Stage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_categories, container, false)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // The adapter must exist before the presenter, because getCategories calls back into
        // onSuccessGetCategories at once and that uses mAdapter.
        initRecyclerView()
        initPresenter()
    }

    private fun initPresenter() {
        mPresenter = CategoriesPresenter((activity.applicationContext as ApplicationClass).realm, activity, this)
        mPresenter.getCategories()
    }

    private fun initRecyclerView() {
        rvCategoryList.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
        mAdapter = CategoryAdapter(ArrayList(), this)
        rvCategoryList.adapter = mAdapter
    }

    override fun onSuccessGetCategories(categories: List<CategoryDb>) {
        mCategoryList = categories
        // On an empty result the adapter keeps whatever list it already shows.
        if(mCategoryList.isNotEmpty())
            mAdapter.setList(mCategoryList)
    }

    override fun onCategoryClick(category: CategoryDb){
        val fragmentManager = activity.fragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_up, CardsFragment.newInstance(mStage, category))
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Adding to the back stack lets Back return to this category grid.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onSuccessAddCategory() {
        updateCategories()
    }

    // Reruns the Realm query; it works only after onViewCreated has set mPresenter, otherwise the
    // lateinit access throws.
    fun updateCategories(){
        mPresenter.getCategories()
    }
}
