/*
 * Shows the cards of one stage and category in a two-span grid and opens a sound dialog when a
 * card is tapped. Stage and category come from the arguments set by newInstance and are read in
 * onCreate. onViewCreated builds the adapter before the presenter because the presenter calls
 * onSuccessGetCards synchronously, and that callback needs the adapter. The stage picks both the
 * grid orientation and which presenter query runs.
 */
package lorritro.com.e_pecs.ui.card.cards

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.cards.adapter.CardAdapter
import lorritro.com.e_pecs.ui.card.sound.CardSoundDialog
import lorritro.com.e_pecs.utils.Stage
import java.util.ArrayList

class CardsFragment : Fragment(),
    CardsContract.View,
    CardAdapter.OnCardClickListener {

    private var mAdapter: CardAdapter? = null
    private var mPresenter: CardsPresenter? = null
    private lateinit var mStage: Stage
    private lateinit var mCategory: CategoryDb
    private var mCardsList: List<CardDb>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the bundle built by newInstance; a missing entry makes these non-null casts
        // throw.
        mStage = arguments.getSerializable("lorritro.com.e_pecs_stage") as Stage
        mCategory = arguments.getParcelable("lorritro.com.e_pecs_category") as CategoryDb
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cards, container, false)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onSuccessGetCards(cards: List<CardDb>) {
        mCardsList = cards
        // Replaces the adapter's whole list; mAdapter is non-null here because init creates it
        // before any presenter call.
        mAdapter!!.setList(mCardsList!!)
    }

    override fun onCardClick(card: CardDb) {
        showCardDialog(card)
    }

    private fun init() {
        initRecyclerView()
        initPresenter()
    }

    private fun initRecyclerView() {
        mAdapter = CardAdapter(this, ArrayList<CardDb>(), mStage)
        view.findViewById<RecyclerView>(R.id.rvSecondStageCards).adapter = mAdapter
        // SECOND stage scrolls vertically with two columns; any other stage scrolls horizontally
        // with two rows.
        if (mStage == Stage.SECOND) {
            view.findViewById<RecyclerView>(R.id.rvSecondStageCards).layoutManager =
                    GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        } else {
            view.findViewById<RecyclerView>(R.id.rvSecondStageCards).layoutManager =
                    GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
        }
    }

    private fun initPresenter() {
        mPresenter =
                CardsPresenter(
                    this,
                    activity.applicationContext,
                    (activity.applicationContext as ApplicationClass).realm
                )
        when (mStage) {
            // SECOND looks cards up by a fixed category title and ignores mCategory; THIRD and
            // FOURTH query by the title of the passed category.
            Stage.SECOND -> mPresenter!!.getCardsByCategoryTitle("\u0412\u0442\u043e\u0440\u043e\u0439 \u044d\u0442\u0430\u043f")
            Stage.THIRD,
            Stage.FOURTH -> mPresenter!!.getCardsByCategory(mCategory)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the query from initPresenter, so the list reloads on every resume, including
        // right after creation.
        when (mStage) {
            Stage.SECOND -> mPresenter!!.getCardsByCategoryTitle("\u0412\u0442\u043e\u0440\u043e\u0439 \u044d\u0442\u0430\u043f")
            Stage.THIRD,
            Stage.FOURTH -> mPresenter!!.getCardsByCategory(mCategory)
        }
    }

    private fun showCardDialog(card: CardDb) {
        val cardDialog = CardSoundDialog.newInstance(card, mStage)
        // Registering this fragment as target with request code 1 lets the dialog reach back to
        // it.
        cardDialog.setTargetFragment(this@CardsFragment, 1)
        cardDialog.show(fragmentManager, "dialog")
    }

    /** COMPANION **/

    companion object {
        /**
         * Creating the fragment this way is required, since onCreate reads both keys from this
         * bundle.
         */
        fun newInstance(stage: Stage, category: CategoryDb): CardsFragment = CardsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("lorritro.com.e_pecs_stage", stage)
                putParcelable("lorritro.com.e_pecs_category", category)
            }
        }
    }
}
