/*
 * Screen for creating a card from typed text and a picked image. The stage passed in the intent
 * decides which category the card goes under. Settings stages hide the picker and save under a
 * fixed title or a category taken from the intent. Other stages load every category into a spinner
 * and save under the selected one. The categories presenter fills the spinner through
 * onSuccessGetCategories, the add-category dialog triggers a reload through onCategoryAdded, and
 * the card presenter saves and calls onSuccessCreateCard, which closes the screen.
 */
package lorritro.com.e_pecs.ui.card.new_card

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.category.categories.CategoriesContract
import lorritro.com.e_pecs.ui.category.categories.CategoriesPresenter
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryDialog
import lorritro.com.e_pecs.utils.OnCategoryFragmentInteractionListener
import lorritro.com.e_pecs.utils.Stage

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_new_card.*

import java.util.ArrayList

class NewCardActivity : PhotoPickActivity(), CategoriesContract.View, NewCardContract.View, View.OnClickListener, OnCategoryFragmentInteractionListener {
    private lateinit var mCategoryPresenter: CategoriesPresenter
    private lateinit var mCategoryNames: Array<String>
    private var mCardText = ""
    private var mCardImgPath = ""
    private var mCategories: MutableList<CategoryDb> = ArrayList()
    private lateinit var mNewCardPresenter: NewCardPresenter
    /**
     * Defaults to THIRD when the intent has no extras, which keeps the category spinner and menu
     * available.
     */
    private var mStage: Stage = Stage.THIRD

    /**
     * Assigned only for SETTINGS_THIRD and read only in that stage's save branch.
     */
    private lateinit var mCategoryDb: CategoryDb

    /* ==================================== ACTIVITY ======================================== */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_card)

        if (intent.extras != null) {
            // The extra is cast directly, so any intent that has extras must carry a Stage under
            // this key.
            mStage = getIntent().getSerializableExtra("lorritro.com.e_pecs_stage") as Stage
            if (mStage == Stage.SETTINGS_SECOND) {
                layoutCategory.visibility = View.GONE
            } else if (mStage == Stage.SETTINGS_THIRD) {
                layoutCategory.visibility = View.GONE
                // In this stage the target category arrives with the intent instead of coming from
                // the spinner.
                mCategoryDb = getIntent().getParcelableExtra("lorritro.com.e_pecs_category")
            }
        }

        init()
    }

    /* ==================================== INIT ======================================== */
    private fun init() {
        initToolbar()
        initView()
        initPresenters()
    }

    private fun initPresenters() {
        mCategoryPresenter = CategoriesPresenter((applicationContext as ApplicationClass).realm, this, this)
        mNewCardPresenter = NewCardPresenter((applicationContext as ApplicationClass).realm, this)
        // Categories are requested in every stage, including those where the spinner is hidden.
        mCategoryPresenter.getCategories()
    }

    private fun initView() {
        ivSelectedCardImage.setOnClickListener(this)
        btnCreateCard.setOnClickListener(this)
    }

    private fun initSpinner() {
        // Names keep the order of mCategories, so a spinner position maps straight back to its
        // category.
        mCategoryNames = categoriesToNamesArray(mCategories)
        val spinnerArrayAdapter = ArrayAdapter(this, R.layout.item_category_spinner, mCategoryNames)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCategories.adapter = spinnerArrayAdapter
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        tvToolbarTitle.setText(R.string.add_card)
    }

    /* ==================================== RESULTS ======================================== */
    override fun onSuccessGetCategories(categories: List<CategoryDb>) {
        // Replaces the held list on every load, including reloads after a category is added, and
        // builds a new spinner adapter from it.
        mCategories = categories as MutableList<CategoryDb>
        initSpinner()
    }

    private fun categoriesToNamesArray(categories: List<CategoryDb>): Array<String> {
        // Each title must be non-null; for example, three categories give a three-element array of
        // their titles in list order.
        val array = Array(categories.size, { "" })
        for (i in 0 until categories.size) {
            array[i] = categories[i].title!!
        }
        return array
    }

    override fun onSuccessCreateCard() {
        Toast.makeText(this, R.string.success_card_added, Toast.LENGTH_SHORT).show()
        // Leaves the screen once the card is stored.
        onBackPressed()
    }

    override fun onCategoryAdded() {
        updateCategories()
    }

    /* ==================================== CLICK ======================================== */
    override fun onClick(v: View?) {
        // Both views share this listener, and a reference comparison picks the action.
        if (v == ivSelectedCardImage) {
            showPickImageDialog()
        } else if (v == btnCreateCard) {
            saveData()
        }
    }

    private fun saveData() {
        mCardText = etCardText.text.toString()
        // Both text and an image are required; mCardImgPath stays empty until setImagePath runs
        // after a pick.
        if (mCardText != "" && mCardImgPath != "") {
            when (mStage) {
                Stage.SETTINGS_SECOND -> {
                    // The second settings stage saves under a fixed title string rather than a
                    // stored category.
                    mNewCardPresenter.createCardWithTitle(
                        mCardText, mCardImgPath,
                        "Второй этап"
                    )
                }
                Stage.SETTINGS_THIRD -> {
                    mNewCardPresenter.createCard(mCardText, mCardImgPath, mCategoryDb)
                }
                else -> {
                    // The spinner position indexes mCategories because both come from the same
                    // list; with no category stored there is none to save the card under.
                    val category = mCategories.getOrNull(spinnerCategories.selectedItemPosition)
                    if (category == null) Toast.makeText(this, R.string.fill_card_fields, Toast.LENGTH_SHORT).show()
                    else mNewCardPresenter.createCard(mCardText, mCardImgPath, category)
                }
            }
        } else {
            Toast.makeText(this, R.string.fill_card_fields, Toast.LENGTH_SHORT).show()
        }
    }

    /* ==================================== IMAGE ======================================== */
    override fun setImagePath(imgPath: String?) {
        // The picker must pass a non-null path; the same path is shown as the preview and later
        // saved as the card image.
        mCardImgPath = imgPath!!
        Glide.with(this).load(mCardImgPath).asBitmap().into(ivSelectedCardImage)
    }


    /* ==================================== DIALOGS ======================================== */
    private fun showCategoryDialog() {
        val ft = fragmentManager.beginTransaction()
        // Any dialog already shown under this tag is removed first so that only one add-category
        // dialog exists, and the back-stack entry lets Back dismiss it.
        val prev = fragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        val dialogFragment = NewCategoryDialog.newInstance()
        dialogFragment.show(ft, "dialog")
    }

    /* ==================================== MENU ======================================== */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menuItemAddCategory -> {
                // After opening the dialog, control falls through to the superclass result.
                showCategoryDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The add-category menu appears only outside the settings stages, matching where the
        // spinner is shown.
        if (mStage != Stage.SETTINGS_THIRD && mStage != Stage.SETTINGS_SECOND) {
            menuInflater.inflate(R.menu.categories, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /* ==================================== DATA ======================================== */
    private fun updateCategories() {
        // Results come back through onSuccessGetCategories, which rebuilds the spinner with the
        // new category included.
        mCategoryPresenter.getCategories()
    }


}
