/*
 * Shows the cards of one settings stage in a four-column grid and lets the user add, delete and
 * play them. The stage comes in through the fragment arguments and is read in onViewCreated before
 * init builds the adapter and both presenters. Loading goes through CardsPresenter, which calls
 * back onSuccessGetCards; that replaces mCardList and pushes it into the adapter. Deleting goes
 * through DeleteCardPresenter and is followed by a fresh load. Adding starts LibraryActivity or
 * NewCardActivity, and onResume reloads when the user comes back.
 */
package lorritro.com.e_pecs.ui.settings.second_stage

import android.app.Fragment
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.card.cards.CardsContract
import lorritro.com.e_pecs.ui.card.cards.CardsPresenter
import lorritro.com.e_pecs.ui.card.delete_card.DeleteCardContract
import lorritro.com.e_pecs.ui.card.delete_card.DeleteCardPresenter
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.card.sound.CardSoundDialog
import lorritro.com.e_pecs.ui.constructor.adapter.SelectedCardAdapter
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.Stage

import kotlinx.android.synthetic.main.fragment_second_stage_settings.*

import java.util.ArrayList

class SecondStageSettingsFragment: Fragment(), CardsContract.View, SelectedCardAdapter.OnClickListener, DeleteCardContract.View {
    private lateinit var mCardsPresenter: CardsPresenter
    private lateinit var mAdapter: SelectedCardAdapter
    private lateinit var mDeleteCardPresenter: DeleteCardPresenter
    private lateinit var mStage: Stage
    /**
     * Starts empty so the size check in the add button works before the first load; each load
     * result replaces the whole list.
     */
    private var mCardList: List<CardDb> = ArrayList()

    companion object {
        // The stage is stored under the same key that onViewCreated reads and that the add dialog
        // puts into its intents, so these keys must stay equal.
        fun newInstance(stage: Stage): SecondStageSettingsFragment {
            val fragment = SecondStageSettingsFragment()
            val bundle = Bundle()
            bundle.putSerializable("lorritro.com.e_pecs_stage", stage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_second_stage_settings, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be built through newInstance; without arguments this line throws.
        mStage = arguments.getSerializable("lorritro.com.e_pecs_stage") as Stage
        // mStage has to be set first, because the adapter and the stage check in
        // initCardsPresenter both read it.
        init()
    }

    private fun init(){
        btnAddCardToSecondStage.setOnClickListener {
            // Counts the cards already loaded. For example, with a limit of 3 and three cards
            // shown, the toast appears instead of the dialog.
            if (mCardList.size<Const.SECOND_STAGE_CARDS_COUNT) {
                showAddNewCardDialog()
            } else {
                Toast.makeText(activity, R.string.error_max_count_of_cards, Toast.LENGTH_SHORT).show()
            }
        }

        // The adapter is built before the presenters so that it exists when a load result arrives.
        initRecyclerView()
        initCardsPresenter()
    }

    private fun initRecyclerView(){
        mAdapter = SelectedCardAdapter(this, mCardList, mStage, activity)
        rvSettingsCardList.layoutManager = GridLayoutManager(activity, 4,
                GridLayoutManager.VERTICAL, false)
        rvSettingsCardList.adapter = mAdapter
    }

    private fun initCardsPresenter() {
        val applicationClass = activity.applicationContext as ApplicationClass
        mCardsPresenter = CardsPresenter(this, activity.applicationContext, applicationClass.realm)
        mDeleteCardPresenter = DeleteCardPresenter(applicationClass.realm, this)
        // Only SETTINGS_SECOND loads here; for every stage onResume also calls updateCards.
        when (mStage){
            Stage.SETTINGS_SECOND -> updateCards()
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads after returning from the library or new-card screen so that added cards appear;
        // this relies on onViewCreated having created the presenter first.
        updateCards()
    }

    private fun updateCards() {
        // Queries a fixed category title rather than anything derived from mStage.
        mCardsPresenter.getCardsByCategoryTitle("\u0412\u0442\u043e\u0440\u043e\u0439 \u044d\u0442\u0430\u043f")
    }

    private fun showAddNewCardDialog() {
        val items =  arrayOf<CharSequence>(getString(R.string.take_photo_from_library), getString(R.string.create_new_card))
        AlertDialog.Builder(activity)
                .setItems(items, DialogInterface.OnClickListener { dialog, which ->
                    if (which == 0) {
                        val intent = Intent(activity, LibraryActivity::class.java)
                        intent.putExtra("lorritro.com.e_pecs_stage", mStage)
                        startActivity(intent)
                    } else {
                        val intent = Intent(activity, NewCardActivity::class.java)
                        intent.putExtra("lorritro.com.e_pecs_stage", mStage)
                        startActivity(intent)
                    }
                    dialog.dismiss()
                }).show()
    }

    override fun onSuccessGetCards(cards: List<CardDb>) {
        mCardList = cards
        mAdapter.setList(mCardList)
    }

    override fun onShowCardDialogClick(card: CardDb) {
        showCardDialog(card)
    }

    override fun onCancelClick(card: CardDb, position: Int) {
        // Deletes through the delete presenter, reloads the list, then tells the adapter that the
        // row at position was removed.
        mDeleteCardPresenter.deleteCardById(card)
        updateCards()
        mAdapter.notifyItemRemoved(position)
    }

    /**
     * Left empty; onCancelClick already refreshes the list after deleting.
     */
    override fun onSuccessDeleteCard() {
    }

    private fun showCardDialog(card: CardDb) {
        // Always passes Stage.SECOND, whatever mStage holds.
        val dialog = CardSoundDialog.newInstance(card, Stage.SECOND)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, "dialog")
    }
}
