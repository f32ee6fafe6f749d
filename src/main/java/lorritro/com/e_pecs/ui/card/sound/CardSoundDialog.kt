/*
 * Shows one card's image and text in a dialog with buttons whose presence and behaviour depend on
 * the Stage it was opened for. It is created through newInstance, which packs the card and stage
 * into arguments that onCreate unpacks before the view is built. Taps go through onClick or
 * per-stage listeners to speech, to the Realm-backed presenters that create or delete cards, or to
 * the hosting activity's callbacks. The presenters report back through onSuccessCreateCard and
 * onSuccessDeleteCard, which show a toast and, after a delete, close the dialog.
 */
package lorritro.com.e_pecs.ui.card.sound

import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.card.delete_card.DeleteCardContract
import lorritro.com.e_pecs.ui.card.delete_card.DeleteCardPresenter
import lorritro.com.e_pecs.ui.card.new_card.NewCardContract
import lorritro.com.e_pecs.ui.card.new_card.NewCardPresenter
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.OnCardFragmentInteractionListener
import lorritro.com.e_pecs.utils.OnCardsUpdateListener
import lorritro.com.e_pecs.utils.Speaker
import lorritro.com.e_pecs.utils.Stage

import com.bumptech.glide.Glide

class CardSoundDialog : DialogFragment(), View.OnClickListener, NewCardContract.View, DeleteCardContract.View {
    private lateinit var mIvSoundIcon: ImageView
    private lateinit var mIvDeleteCard: ImageView
    private lateinit var mIvAddCard: ImageView
    private lateinit var mTvTextCard: TextView
    private lateinit var mIvImageCard: ImageView
    private lateinit var mSpeaker: Speaker

    private lateinit var mCard: CardDb
    private lateinit var mStage: Stage
    private lateinit var mNewCardPresenter: NewCardPresenter
    private lateinit var mDeleteCardPresenter: DeleteCardPresenter
    private lateinit var mViewBtwBtns: View
    /**
     * Both listeners are the hosting activity itself, set in onAttach; they stay null only if the
     * dialog is used without attaching.
     */
    private var mCardFragmentListener: OnCardFragmentInteractionListener? = null
    private var mOnUpdateCardsListener: OnCardsUpdateListener? = null

    /**
     * Holds the application object whose realm both presenters share; it is set in init, so it is
     * only usable after the view exists.
     */
    private lateinit var mApp: ApplicationClass

    /**
     * The activity must implement both listener interfaces, and a failed cast is rethrown with a
     * message naming the first one.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mCardFragmentListener = activity as OnCardFragmentInteractionListener
            mOnUpdateCardsListener = activity as OnCardsUpdateListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnCardFragmentInteractionListener")
        }
    }

    companion object {
        /**
         * The argument keys here must match the ones read back in onCreate, since mCard and mStage
         * are lateinit and init reads them.
         */
        fun newInstance(card: CardDb, stage: Stage): CardSoundDialog {
            val dialog: CardSoundDialog = CardSoundDialog()
            val bundle = Bundle()
            bundle.putParcelable("lorritro.com.e_pecs_card", card)
            bundle.putSerializable("lorritro.com.e_pecs_stage", stage)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mSpeaker = Speaker(activity)
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mCard = arguments.getParcelable<Parcelable>("lorritro.com.e_pecs_card") as CardDb
            mStage = arguments.getSerializable("lorritro.com.e_pecs_stage") as Stage
        }
    }

    /**
     * The speaker is released on dismiss, so a dismissed instance cannot speak again.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        mSpeaker.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.dialog_sound_card, container, false)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view!!)
    }

    private fun init(view: View) {
        // The presenters are built before the views because the stage-specific listeners set up
        // below call into them.
        mApp = activity.applicationContext as ApplicationClass
        initNewCardPresenter()
        initDeleteCardPresenter()

        mIvImageCard = view.findViewById(R.id.ivSoundCardImage)
        mIvSoundIcon = view.findViewById(R.id.ivSoundDialogCard)
        mIvDeleteCard = view.findViewById(R.id.ivDeleteCardFromDialog)
        mIvAddCard = view.findViewById(R.id.ivAddCardFromDialog)
        mTvTextCard = view.findViewById(R.id.tvSoundCardText)
        mViewBtwBtns = view.findViewById(R.id.viewBtwBtns)

        Glide
                .with(activity)
                .load(mCard.imgPath)
                .asBitmap()
                .into(mIvImageCard)
        mTvTextCard.text = mCard.text
        mIvSoundIcon.setOnClickListener(this)
        mIvDeleteCard.setOnClickListener(this)
        // The window is styled after the view is created, because the dialog is only available by
        // then.
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setVisibilityToAdditionalFunctions() // Show/hide the buttons depending on the stage
    }

    private fun initDeleteCardPresenter() {
        mDeleteCardPresenter = DeleteCardPresenter(mApp.realm, this)
    }

    private fun initNewCardPresenter() {
        mNewCardPresenter = NewCardPresenter(mApp.realm, this)
    }

    /**
     * speak is always wrapped between allow(true) and allow(false), so other code sees the speaker
     * left in the disallowed state after each call.
     */
    private fun play(text: String) {
        mSpeaker.allow(true)
        mSpeaker.speak(text)
        mSpeaker.allow(false)
    }

    override fun onClick(v: View?) {
        if (v == mIvSoundIcon) {
            play("${mCard.text}")
        } else if (v == mIvDeleteCard) {
            showDeleteCardDialog()
        }
    }

    private fun setVisibilityToAdditionalFunctions() {
        // The goal of this method is to show a little change in UI by show or hide additional buttons
        when (mStage) {
            // In the first two stages the add button and the divider between buttons are hidden,
            // leaving the delete button as the layout defines it.
            Stage.FIRST, Stage.SECOND -> {
                mIvAddCard.visibility = View.GONE
                mViewBtwBtns.visibility = View.GONE
            }
            Stage.THIRD, Stage.FOURTH -> {
                // In the third and fourth stages the card is handed to the activity and the dialog
                // closes, without touching Realm.
                mIvAddCard.setOnClickListener {
                    mCardFragmentListener?.onFragmentInteraction(mCard)
                    dismiss()
                }
            }
            Stage.SETTINGS_SECOND -> {
                mIvAddCard.visibility = View.VISIBLE
                mViewBtwBtns.visibility = View.VISIBLE
                mIvAddCard.setOnClickListener {
                    // Adding is refused once the category already holds the limit: if the limit
                    // were 10 and 9 cards exist, 9 < 10 adds one, and the next attempt sees 10 <
                    // 10 fail and gets the toast.
                    if (getImagesFromRealmByCategory("\u0412\u0442\u043e\u0440\u043e\u0439 \u044d\u0442\u0430\u043f").size < Const.SECOND_STAGE_CARDS_COUNT) {
                        addCardToSecondStage()
                        dismiss()
                    } else {
                        Toast.makeText(activity, R.string.error_max_count_of_cards, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            Stage.SETTINGS_THIRD -> {
                mIvDeleteCard.visibility = View.VISIBLE
                mViewBtwBtns.visibility = View.VISIBLE
                mIvAddCard.visibility = View.GONE
            }
        }
    }

    private fun addCardToSecondStage() {
        // The card's text and image path are copied into a new card under the same category title
        // literal that the count check queries, so the two strings must stay identical.
        mNewCardPresenter.createCardWithTitle(mCard.text!!, mCard.imgPath!!, "\u0412\u0442\u043e\u0440\u043e\u0439 \u044d\u0442\u0430\u043f")
    }

    override fun onSuccessCreateCard() {
        Toast.makeText(activity, R.string.added_to_second_stage, Toast.LENGTH_SHORT).show()
    }

    /**
     * The query matches the category field exactly and copies the live results into a plain list,
     * so only the count at this moment is used.
     */
    private fun getImagesFromRealmByCategory(categoryTitle: String): List<CardDb> {
        val app: ApplicationClass = activity.applicationContext as ApplicationClass
        return ArrayList(app.realm.where(CardDb::class.java)
                .equalTo("category", categoryTitle)
                .findAll())
    }

    private fun deleteCard(card: CardDb) {
        mDeleteCardPresenter.deleteCardById(card)
    }

    /**
     * Dismiss comes first, and the toast uses the activity, which stays available after the dialog
     * closes.
     */
    override fun onSuccessDeleteCard() {
        dismiss()
        Toast.makeText(activity, R.string.success_card_deleted, Toast.LENGTH_LONG).show()
    }

    private fun showDeleteCardDialog() {
        // One listener serves both buttons and tells them apart by the which code.
        val confirmOnClick = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                // Choosing no also closes this card dialog, not only the confirmation.
                DialogInterface.BUTTON_NEGATIVE -> dismiss()
                // The activity is told to refresh only after the delete request is made; closing
                // the dialog is left to onSuccessDeleteCard.
                DialogInterface.BUTTON_POSITIVE -> {
                    deleteCard(mCard)
                    mOnUpdateCardsListener!!.onUpdate()
                }

                else -> {
                }
            }
        }
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.ask_sure_delete)
                .setPositiveButton(R.string.yes, confirmOnClick)
                .setNegativeButton(R.string.no, confirmOnClick)
                .show()
    }
}
