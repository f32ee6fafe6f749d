/*
 * Builds a sentence from cards the user picks and speaks it aloud. The stage comes from the
 * fragment arguments. For the third stage, the list is seeded with two fixed word cards before the
 * horizontal adapter is created over it. Cards are appended from outside through addCardToList and
 * removed through the adapter's cancel callback. The sound button joins the cards into one string,
 * shows it as a toast and passes it to the speaker.
 */
package lorritro.com.e_pecs.ui.constructor

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.card.sound.CardSoundDialog
import lorritro.com.e_pecs.ui.constructor.adapter.SelectedCardAdapter
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.Speaker
import lorritro.com.e_pecs.utils.Stage

class SentenceConstructorFragment : Fragment(), SelectedCardAdapter.OnClickListener {

    companion object {
        fun newInstance(stage: Stage): SentenceConstructorFragment {
            val fragment = SentenceConstructorFragment()
            val bundle = Bundle()
            // onViewCreated reads the stage back under this same key, so the two strings must
            // match.
            bundle.putSerializable("lorritro.com.e_pecs_stage", stage)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mStage: Stage
    private lateinit var mSpeaker: Speaker
    private lateinit var mAdapter: SelectedCardAdapter

    /**
     * The list belongs to the fragment, not the view, so its cards survive when the view is
     * recreated. The adapter gets it at creation and again through setList after each change.
     */
    private var mSelectedCardList: MutableList<CardDb> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The speaker is created once here, before any view exists, and is reused by every
        // playSentence call.
        mSpeaker = Speaker(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_sentence_constructor, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null && arguments.containsKey("lorritro.com.e_pecs_stage")) {
            mStage = arguments.getSerializable("lorritro.com.e_pecs_stage") as Stage
            // Third stage sentences start with the fixed words "Я хочу", added once per list
            if (mStage == Stage.THIRD && mSelectedCardList.isEmpty()) {
                mSelectedCardList.add(CardDb("Я", "", ""))
                mSelectedCardList.add(CardDb("хочу", "", ""))
            }
        }
        init()
    }

    private fun init() {
        initRecyclerView()
        view!!.findViewById<ImageButton>(R.id.btnSoundSentence).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                playSentence(mSelectedCardList)
            }
        })
    }

    private fun initRecyclerView() {
        val rv: RecyclerView = view!!.findViewById(R.id.rvSelectedCardList)
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // This reads mStage, so it must run after onViewCreated has read the arguments.
        mAdapter = SelectedCardAdapter(this, mSelectedCardList, mStage, activity)
        rv.adapter = mAdapter
    }

    private fun playSentence(sentenceList: List<CardDb>) {
        if (sentenceList.isNotEmpty()) {
            val sentence: String = Const.makeSentenceFromList(sentenceList)
            // Speech is allowed only around this one speak call and turned off right after it. The
            // button is disabled for the same span.
            mSpeaker.allow(true)
            Toast.makeText(activity, sentence, Toast.LENGTH_LONG).show()
            view!!.findViewById<ImageButton>(R.id.btnSoundSentence).isEnabled = false
            mSpeaker.speak(sentence + " ")
            mSpeaker.allow(false)
            view!!.findViewById<ImageButton>(R.id.btnSoundSentence).isEnabled = true
        } else {
            Toast.makeText(activity, R.string.nothing_to_speech, Toast.LENGTH_SHORT).show()
        }
    }

    fun addCardToList(card: CardDb) {
        mSelectedCardList.add(card)
        // After each append, setList receives the whole list again, so the adapter shows the new
        // card at the end.
        mAdapter.setList(mSelectedCardList)
    }

    override fun onShowCardDialogClick(card: CardDb) {
        showCardDialog(card)
    }

    override fun onCancelClick(card: CardDb, position: Int) {
        // The position indexes mSelectedCardList directly, so it must match the adapter's
        // position; a row already being removed has none.
        if (position == RecyclerView.NO_POSITION) return
        mSelectedCardList.removeAt(position)
        mAdapter.setList(mSelectedCardList)
        mAdapter.notifyItemRemoved(position)
    }

    private fun showCardDialog(card: CardDb) {
        val dialog: CardSoundDialog = CardSoundDialog.newInstance(
                card, Stage.SECOND)
        // The dialog targets this fragment with request code 1 and always opens in the second
        // stage, whatever mStage is.
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, "dialog")
    }
}
