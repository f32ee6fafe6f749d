package lorritro.com.e_pecs.ui.stages.third_stage

import android.app.FragmentTransaction
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.category.categories.CategoriesFragment
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryDialog
import lorritro.com.e_pecs.ui.constructor.SentenceConstructorFragment
import lorritro.com.e_pecs.utils.OnCardFragmentInteractionListener
import lorritro.com.e_pecs.utils.OnCardsUpdateListener
import lorritro.com.e_pecs.utils.OnCategoryFragmentInteractionListener
import lorritro.com.e_pecs.utils.Stage

/**
 * Activity for the 3rd and 4th stages of Picture Exchange Communication System
 *
 */
class ThirdStageActivity : AppCompatActivity(), OnCardFragmentInteractionListener, OnCardsUpdateListener, OnCategoryFragmentInteractionListener {

    /**
     * Both fragments are assigned in onCreate. A callback reaching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mConstructorFragment: SentenceConstructorFragment
    private lateinit var mCategoriesFragment: CategoriesFragment

    // the data
    private lateinit var mStage: Stage

    override fun onCategoryAdded() {
        mCategoriesFragment.updateCategories()
    }

    /**
     * Passes card to the sentence constructor
     *
     * @param card the selected card
     */
    override fun onFragmentInteraction(card: CardDb?) {
        // A null card throws here, although the interface allows null.
        mConstructorFragment.addCardToList(card!!)
    }

    /**
     * Performs an action when options item is selected
     *
     * @param item the selected item
     * @return true if the home button was pressed, otherwise the result of the superclass
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item!!.itemId) {
            // if home button is pressed
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // if menu item for adding new card is pressed
            R.id.menuItemAddCard -> {
                val intent = Intent(this@ThirdStageActivity, NewCardActivity::class.java)
                // New cards are always tagged Stage.THIRD, even when this activity shows the
                // fourth stage.
                intent.putExtra("lorritro.com.e_pecs_stage", Stage.THIRD)
                startActivity(intent)
            }

            // if menu item for adding new category is pressed
            R.id.menuItemAddCategory -> showCategoryDialog()
        }
        // The add-card and add-category branches do not return true, so their result comes from
        // the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Assigns layout and initializes everything
     *
     * @param savedInstanceState the bundle with parameters
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_stage)

        // This uses the same extra key as SecondStageActivity. A missing extra makes the cast
        // throw.
        mStage = intent.getSerializableExtra("lorritro.com.e_pecs_stage") as Stage
        // make the fragment transaction
        val fragmentTransaction = fragmentManager.beginTransaction()

        // create the new fragments and add them to the transaction
        mCategoriesFragment = CategoriesFragment.newInstance(mStage)
        mConstructorFragment = SentenceConstructorFragment.newInstance(mStage)

        // Each fragment gets its own container, and both go in one transaction so they appear
        // together.
        fragmentTransaction.replace(R.id.fragment_container_up, mCategoriesFragment)
        fragmentTransaction.replace(R.id.fragment_container_down, mConstructorFragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()

        // This runs after mStage is set, because the toolbar title depends on it.
        init()
    }

    /**
     * Initializes the stage
     */
    private fun init() {
        initToolbar()
    }

    /**
     * Initializes the stage's toolbar
     */
    private fun initToolbar() {
        // sets toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // sets the title
        when (mStage) {
            // Only THIRD and FOURTH set a title. Any other stage keeps the layout's title text.
            Stage.THIRD -> findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.third_stage)
            Stage.FOURTH -> findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.fourth_stage)
            else -> {
            }
        }
    }

    /**
     * Opens dialog to create new category
     *
     * @see NewCategoryDialog.newInstance
     */
    private fun showCategoryDialog() {
        val ft = fragmentManager.beginTransaction()
        // An existing "dialog" fragment is removed in the same transaction, so only one category
        // dialog is shown at a time.
        val prev = fragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        // With this back stack entry, pressing back dismisses the dialog and restores anything
        // removed above.
        ft.addToBackStack(null)
        val dialogFragment = NewCategoryDialog.newInstance()
        dialogFragment.show(ft, "dialog")
    }

    /**
     * Inflates an options menu
     *
     * @param menu the created menu
     * @return the result of the superclass
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // gets menu inflater to draw elements in toolbar
        val inflater = menuInflater
        // inflates the menu
        inflater.inflate(R.menu.add_data, menu)

        // The items inflated from R.menu.add_data are handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onUpdate() {

    }
}
