/*
 * Shows the image library as a list of categories, each with its cards, and opens card creation
 * for a chosen category. The Stage comes from an intent extra, sets the toolbar title and is
 * passed to LibraryCategoryAdapter. init builds the toolbar, a new adapter over the current
 * mCategoryList and a LibraryPresenter bound to the application's Realm. The presenter's
 * getCategoriesWithCardList calls back into onSuccessGetCategoriesWithCardList, which fills the
 * adapter. init runs from onCreate, onResume and onUpdate, so each of these rebuilds the adapter
 * and presenter and reloads from Realm.
 */
package lorritro.com.e_pecs.ui.library

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.content.Intent

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.Category
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.library.adapter.LibraryCategoryAdapter
import lorritro.com.e_pecs.utils.OnCardFragmentInteractionListener
import lorritro.com.e_pecs.utils.OnCardsUpdateListener
import lorritro.com.e_pecs.utils.Stage

import kotlinx.android.synthetic.main.activity_library.*

class LibraryActivity : AppCompatActivity(), LibraryContract.View, OnCardsUpdateListener,
        OnCardFragmentInteractionListener, LibraryCategoryAdapter.OnCategoryClickListener {
    private lateinit var mAdapter: LibraryCategoryAdapter
    private lateinit var mPresenter: LibraryPresenter
    private var progressBar: ProgressDialog? = null
    private var mCategoryList: List<Category> = ArrayList()
    private var mStage = Stage.FIRST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)

        if (intent.extras != null)
            // This key is also used by onAddCardToCategoryClick. If the intent has extras but not
            // this key, getSerializableExtra returns null and the cast to Stage throws.
            mStage = intent.getSerializableExtra("lorritro.com.e_pecs_stage") as Stage
        init()
    }

    private fun init() {
        initToolbar()
        initRecyclerView()
        initPresenter()
    }

    private fun initRecyclerView() {
        // The adapter starts from the most recently loaded list, which is empty on first launch,
        // and receives this activity for two of its arguments.
        mAdapter = LibraryCategoryAdapter(mCategoryList, this, mStage, this)
        rvLibraryCategoryList.adapter = mAdapter
        rvLibraryCategoryList.layoutManager = LinearLayoutManager(this)
    }

    private fun initPresenter() {
        val app = applicationContext as ApplicationClass
        // This must follow initRecyclerView. The presenter calls back synchronously into
        // onSuccessGetCategoriesWithCardList, which uses the lateinit mAdapter.
        mPresenter = LibraryPresenter(app.realm, this)
        mPresenter.getCategoriesWithCardList()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Only SETTINGS_THIRD gets its own title; every other stage shows the image library title.
        if (mStage == Stage.SETTINGS_THIRD)
            tvToolbarTitle.setText(R.string.settings_third_stage)
        else tvToolbarTitle.setText(R.string.imageLibrary)
    }

    override fun onSuccessGetCategoriesWithCardList(categories: List<Category>) {
        mCategoryList = categories
        mAdapter.setList(mCategoryList)
    }

    override fun showProgress() {
        // Only one dialog exists at a time; a call while one is already held does nothing.
        if (progressBar == null) {
            progressBar = ProgressDialog(this)
            progressBar?.setTitle(R.string.loading)
            progressBar?.show()
        }
    }

    override fun hideProgress() {
        if (progressBar != null) {
            if (progressBar!!.isShowing) {
                progressBar?.dismiss()
            }
        }
        // The reference is cleared even if the dialog was not showing, so the next showProgress
        // creates a fresh dialog.
        progressBar = null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if the framework passes null. The toolbar's up arrow behaves like the back
        // button.
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    override fun onUpdate() {
        init()
    }

    override fun onFragmentInteraction(card: CardDb?) {
    }

    // Opens NewCardActivity in SETTINGS_THIRD with the chosen category attached, using the same
    // stage key read in onCreate. When that screen closes, onResume reloads the list.
    override fun onAddCardToCategoryClick(categoryDb: CategoryDb) {
        val intent = Intent(this, NewCardActivity::class.java)
        intent.putExtra("lorritro.com.e_pecs_stage", Stage.SETTINGS_THIRD)
        intent.putExtra("lorritro.com.e_pecs_category", categoryDb)
        startActivity(intent)
    }
}
