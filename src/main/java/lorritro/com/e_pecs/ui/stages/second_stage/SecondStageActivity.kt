package lorritro.com.e_pecs.ui.stages.second_stage

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.cards.CardsFragment
import lorritro.com.e_pecs.utils.OnCardFragmentInteractionListener
import lorritro.com.e_pecs.utils.OnCardsUpdateListener
import lorritro.com.e_pecs.utils.Stage

/**
 * Activity for the 2nd stage of Picture Exchange Communication System
 *
 */
class SecondStageActivity : AppCompatActivity(), OnCardFragmentInteractionListener, OnCardsUpdateListener {

    private val mCategory = CategoryDb()
    private lateinit var mStage: Stage

    /**
     * Assigns layout and initializes everything
     *
     * @param savedInstanceState the bundle with parameters
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_stage)

        // The extra must hold a Stage. If it is missing, casting null to the non-null Stage
        // throws, and the activity fails to start.
        mStage = intent.getSerializableExtra("lorritro.com.e_pecs_stage") as Stage

        // adds the cards fragment to the activity
        val transaction = fragmentManager.beginTransaction()
        val fragment = CardsFragment.newInstance(mStage, mCategory)
        // The "CardsFragment" tag lets the fragment be found later with findFragmentByTag.
        transaction.replace(R.id.fragment_container_second_stage, fragment, "CardsFragment")
        transaction.commit()

        // This must run after setContentView, because the toolbar views are looked up by id in
        // that layout.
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
        // setSupportActionBar above must run first. Otherwise supportActionBar is null and the !!
        // throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // sets the title
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.second_stage)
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
                // Returning true consumes the home press so the superclass does not handle it
                // again.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Card selections are ignored in this stage.
     */
    override fun onFragmentInteraction(card: CardDb?) {

    }

    override fun onUpdate() {

    }
}
