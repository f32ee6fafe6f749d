/*
 * Checks the stage screens. The first stage speaks "Я хочу". The second lists only its own cards,
 * in a dialog that speaks and deletes them. The third builds a sentence after the fixed start, and
 * the fourth starts empty. readyEngine reports SUCCESS to the latest engine, because Speaker drops
 * text until then. clickItem taps a list item, or a child view of it, by adapter position.
 */
package lorritro.com.e_pecs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.speech.tts.TextToSpeech
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.stages.first_stage.FirstStageActivity
import lorritro.com.e_pecs.ui.stages.second_stage.SecondStageActivity
import lorritro.com.e_pecs.ui.stages.third_stage.ThirdStageActivity
import lorritro.com.e_pecs.utils.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StagesTest : ScreenDriver() {

    /** The engine of the Speaker made last, reported ready as a real engine does. */
    private fun readyEngine(): ShadowTextToSpeech {
        // Call this only after the screen has made its Speaker, or it reaches an older engine.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        return engine
    }

    /**
     * A viewId of 0 means tapping the whole item view.
     */
    private fun clickItem(activity: android.app.Activity, listId: Int, position: Int, viewId: Int = 0) {
        val item = activity.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView
        (if (viewId == 0) item else item.findViewById<View>(viewId)).performClick()
        idle(activity)
    }

    private fun dialogText(dialog: Dialog) = dialog.findViewById<TextView>(R.id.tvSoundCardText).text.toString()

    @Test
    fun firstStageCardAndPlayIconSayIWant() {
        val screen = Robolectric.buildActivity(FirstStageActivity::class.java).setup()
        val activity = screen.get()
        val engine = readyEngine()
        activity.findViewById<View>(R.id.cardWantTo).performClick()
        // Once the engine is ready, the card speaks the fixed sentence.
        assertEquals("Я хочу", engine.lastSpokenText)
        engine.clearLastSpokenText()
        // The pause and resume in between check that the play icon still speaks afterwards.
        screen.pause().resume()
        activity.findViewById<View>(R.id.ivPlayText).performClick()
        assertEquals("Я хочу", engine.lastSpokenText)
    }

    @Test
    fun secondStageCardDialogSpeaksAndDeletesTheCard() {
        // The texts end with a space, as asset texts do. Only the two Второй этап cards may be
        // listed, not the На кухне one.
        seedCard("мяч ", "Второй этап")
        seedCard("сок ", "Второй этап")
        seedCard("суп ", "На кухне")
        val activity = start(SecondStageActivity::class.java, Stage.SECOND)
        idle(activity)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvSecondStageCards).adapter!!.itemCount)

        clickItem(activity, R.id.rvSecondStageCards, 1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("сок ", dialogText(dialog))
        // The second stage hides the dialog's add icon.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ivAddCardFromDialog).visibility)
        val engine = readyEngine()
        dialog.findViewById<View>(R.id.ivSoundDialogCard).performClick()
        assertEquals("сок ", engine.lastSpokenText)

        // Delete asks first, and the positive button confirms and removes сок.
        dialog.findViewById<View>(R.id.ivDeleteCardFromDialog).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(activity)
        assertEquals(listOf("мяч "), cards("Второй этап").map { it.text })
        assertEquals(activity.getString(R.string.success_card_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thirdStageBuildsASentenceAfterIWantAndSpeaksIt() {
        seedCategory("Еда")
        // The card text keeps its trailing space, which the toast and the speech below treat
        // differently.
        seedCard("хлеб ", "Еда")
        val activity = start(ThirdStageActivity::class.java, Stage.THIRD)
        idle(activity)
        val engine = readyEngine()

        // Opens the category, then its first card, then adds that card from the dialog to the
        // sentence strip.
        clickItem(activity, R.id.rvCategoryList, 0)
        clickItem(activity, R.id.rvSecondStageCards, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivAddCardFromDialog).performClick()
        idle(activity)
        activity.findViewById<View>(R.id.btnSoundSentence).performClick()
        // The toast matches makeSentenceFromList: "Я", "хочу" and "хлеб " trimmed and joined by
        // single spaces give "Я хочу хлеб". The spoken text keeps the trailing space of "хлеб ".
        assertEquals("Я хочу хлеб", ShadowToast.getTextOfLatestToast())
        assertEquals("Я хочу хлеб ", engine.lastSpokenText)

        val strip = activity.findViewById<RecyclerView>(R.id.rvSelectedCardList)
        // The first strip card, the fixed Я, has no cancel icon. The strip holds Я, хочу and хлеб,
        // so cancelling position 2 leaves 2.
        assertEquals(View.INVISIBLE, strip.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<View>(R.id.ivCancelSelectedCard).visibility)
        clickItem(activity, R.id.rvSelectedCardList, 2, R.id.ivCancelSelectedCard)
        assertEquals(2, strip.adapter!!.itemCount)
    }

    @Test
    fun fourthStageStartsEmptyAndItsStripCardsOpenAndCancel() {
        // Stage.FOURTH opens the third-stage screen with an empty strip, so speaking gives the
        // nothing_to_speech toast.
        val activity = start(ThirdStageActivity::class.java, Stage.FOURTH)
        idle(activity)
        activity.findViewById<View>(R.id.btnSoundSentence).performClick()
        assertEquals(activity.getString(R.string.nothing_to_speech), ShadowToast.getTextOfLatestToast())

        // The card goes straight into the strip through the fragment listener and is never stored.
        activity.onFragmentInteraction(CardDb("кукла ", "/no/picture.png", "Игрушки"))
        idle(activity)
        clickItem(activity, R.id.rvSelectedCardList, 0, R.id.ivSelectedCardImage)
        assertEquals("кукла ", dialogText(ShadowDialog.getLatestDialog()))
        ShadowDialog.getLatestDialog().dismiss()
        val cancel = activity.findViewById<RecyclerView>(R.id.rvSelectedCardList).findViewHolderForAdapterPosition(0)!!
                .itemView.findViewById<View>(R.id.ivCancelSelectedCard)
        // The second click lands on the view of an item already removed. It must not fail, and the
        // strip stays empty.
        cancel.performClick()
        cancel.performClick()
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvSelectedCardList).adapter!!.itemCount)
    }
}
