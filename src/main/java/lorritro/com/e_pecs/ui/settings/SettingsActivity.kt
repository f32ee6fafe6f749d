/*
 * Hosts the stage settings under a toolbar with an Up arrow. onCreate sets the layout, then the
 * toolbar, then puts a new StagesListFragment into the settings container. Both listener methods
 * are empty, so card choices and card updates reported to this activity have no effect here.
 */
package lorritro.com.e_pecs.ui.settings

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.settings.main.StagesListFragment
import lorritro.com.e_pecs.utils.OnCardFragmentInteractionListener
import lorritro.com.e_pecs.utils.OnCardsUpdateListener

import kotlinx.android.synthetic.main.activity_settings.*

/**
 * Settings of the stages. StagesListFragment later replaces itself in the same container with
 * SecondStageSettingsFragment, whose CardSoundDialog casts this activity to both listeners.
 */
class SettingsActivity : AppCompatActivity(), OnCardFragmentInteractionListener, OnCardsUpdateListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        init()
    }

    private fun init() {
        initToolbar()
        // This uses the framework fragmentManager rather than the support one. It runs on every
        // onCreate, so after recreation a new list fragment replaces whatever sits in the
        // container. replace leaves at most one fragment there.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_second_stage_settings, StagesListFragment.newInstance())
                .commit()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        tvToolbarTitle.setText(R.string.settings)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up behaves like the Back key, and other items get the default handling.
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Card selections are ignored here, as in the second stage.
     */
    override fun onFragmentInteraction(card: CardDb?) {
    }

    // Does nothing, so a cards update reported to the activity changes nothing on this screen.
    override fun onUpdate() {
    }
}
