/*
 * Checks the library and settings screens. It covers category rows with their card counts, and the
 * card dialog that speaks, deletes or adds a card. It also covers the ten-card limit of the second
 * stage, reached from both the library and the settings. The helpers rows and tapCard find things
 * by child position in the nested lists, so the expected rows follow seedLibrary's order.
 */
package lorritro.com.e_pecs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.ui.settings.SettingsActivity
import lorritro.com.e_pecs.utils.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import android.support.v7.app.AlertDialog as ItemsDialog

@RunWith(RobolectricTestRunner::class)
class LibraryAndSettingsTest : ScreenDriver() {

    /**
     * idle runs first so the RecyclerView has laid out its children, since only laid-out children
     * are counted. In the 1080 square every row here fits.
     */
    private fun rows(a: Activity): List<View> {
        idle(a)
        val rv = a.findViewById<RecyclerView>(R.id.rvLibraryCategoryList)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Row and card are child indexes among laid-out views, not adapter positions. The result is
     * the latest dialog, which is the one the click opened.
     */
    private fun tapCard(a: Activity, row: Int, card: Int): Dialog {
        rows(a)[row].findViewById<RecyclerView>(R.id.rvLibraryCardList).getChildAt(card).performClick()
        idle(a)
        return ShadowDialog.getLatestDialog()
    }

    private fun seedLibrary() {
        seedCategory("Игрушки"); seedCategory("На кухне")
        // Two categories are seeded. Игрушки gets мяч then кукла, so its row has two cards, and На
        // кухне gets сок.
        seedCard("мяч", "Игрушки"); seedCard("сок", "На кухне"); seedCard("кукла", "Игрушки")
    }

    @Test
    fun libraryShowsEachCategoryWithItsCardsAndDialogSpeaksCard() {
        seedLibrary()
        val a = start(LibraryActivity::class.java)
        val shown = rows(a).map {
            it.findViewById<TextView>(R.id.tvLibraryCategoryTitle).text.toString() to
                    it.findViewById<RecyclerView>(R.id.rvLibraryCardList).childCount
        }
        assertEquals(listOf("Игрушки" to 2, "На кухне" to 1), shown)

        // Row 0, card 1 is кукла, the second card seeded into Игрушки.
        val dialog = tapCard(a, 0, 1)
        assertEquals("кукла", dialog.findViewById<TextView>(R.id.tvSoundCardText).text.toString())
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The dialog's Speaker drops text until its engine reports SUCCESS, so the test reports it
        // by hand before tapping the picture.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        dialog.findViewById<View>(R.id.ivSoundDialogCard).performClick()
        assertEquals("кукла", shadowOf(tts).lastSpokenText)
    }

    @Test
    fun cardDialogDeleteAsksAndYesRemovesCard() {
        seedLibrary()
        val a = start(LibraryActivity::class.java)
        tapCard(a, 0, 0).findViewById<View>(R.id.ivDeleteCardFromDialog).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.ask_sure_delete), shadowOf(ask).message.toString())
        // The positive button confirms the deletion. мяч, the first Игрушки card, is removed, and
        // the row then shows one card.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(a)

        assertEquals(listOf("кукла"), cards("Игрушки").map { it.text })
        assertEquals(str(R.string.success_card_deleted), toast())
        assertEquals(1, rows(a)[0].findViewById<RecyclerView>(R.id.rvLibraryCardList).childCount)
    }

    @Test
    fun settingsSecondStageAddsCardFromLibrary() {
        seedLibrary()
        // The screen is started with Stage.SETTINGS_SECOND. The first-stage item only shows a
        // toast, while the third-stage item starts a screen carrying SETTINGS_THIRD.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
                Intent(app, SettingsActivity::class.java).putExtra("lorritro.com.e_pecs_stage", Stage.SETTINGS_SECOND)).setup()
        val s = settings.get()
        s.findViewById<View>(R.id.layoutSettingsFirst).performClick()
        assertEquals(str(R.string.first_stage_settings), toast())
        s.findViewById<View>(R.id.layoutSettingsThird).performClick()
        assertEquals(Stage.SETTINGS_THIRD, shadowOf(s).nextStartedActivity.getSerializableExtra("lorritro.com.e_pecs_stage"))

        s.findViewById<View>(R.id.layoutSettingsSecond).performClick()
        idle(s)
        // The add button opens an items dialog, and item 0 is expected to lead to the library.
        s.findViewById<View>(R.id.btnAddCardToSecondStage).performClick()
        (ShadowDialog.getLatestDialog() as ItemsDialog).listView.performItemClick(null, 0, 0)
        val toLibrary = shadowOf(s).nextStartedActivity
        assertEquals(LibraryActivity::class.java.name, toLibrary.component!!.className)
        val library = Robolectric.buildActivity(LibraryActivity::class.java, toLibrary).setup().get()
        // Row 1, card 0 is сок from На кухне. The dialog's add button puts it into the Второй этап
        // category.
        tapCard(library, 1, 0).findViewById<View>(R.id.ivAddCardFromDialog).performClick()

        assertEquals(listOf("сок"), cards("Второй этап").map { it.text })
        assertEquals(str(R.string.added_to_second_stage), toast())
        // The settings list is checked after a pause and resume, which is when the screen is
        // expected to show the new card.
        settings.pause().resume()
        idle(s)
        assertEquals(1, s.findViewById<RecyclerView>(R.id.rvSettingsCardList).childCount)
    }

    @Test
    fun secondStageTakesAtMostTenCards() {
        seedLibrary()
        // Nine cards plus the one added below make SECOND_STAGE_CARDS_COUNT, 10, so the next add
        // is the eleventh.
        repeat(9) { seedCard("карточка $it", "Второй этап") }
        val library = start(LibraryActivity::class.java, Stage.SETTINGS_SECOND)
        tapCard(library, 0, 0).findViewById<View>(R.id.ivAddCardFromDialog).performClick()
        idle(library)
        // Tapping the same card again tries an eleventh add, which must only show the error toast
        // and store nothing.
        val again = tapCard(library, 0, 0)
        again.findViewById<View>(R.id.ivAddCardFromDialog).performClick()
        assertEquals(str(R.string.error_max_count_of_cards), toast())
        assertEquals(10, cards("Второй этап").size)

        // The reset makes the next toast check see only the settings screen's toast.
        ShadowToast.reset()
        val s = start(SettingsActivity::class.java, Stage.SETTINGS_SECOND)
        s.findViewById<View>(R.id.layoutSettingsSecond).performClick()
        idle(s)
        s.findViewById<View>(R.id.btnAddCardToSecondStage).performClick()
        assertEquals(str(R.string.error_max_count_of_cards), toast())
        // At the limit, the add button shows the error without opening the items dialog.
        assertFalse(ShadowDialog.getLatestDialog() is ItemsDialog)
    }
}
