/*
 * Robolectric tests that start the app's screens and check what they load, show and open. Most
 * tests build an activity with Robolectric and read its shadow. They then check one of three
 * things: the database records (realm, cards), the started intents (nextStartedActivity), or the
 * view tree. The first test starts the main screen twice and expects its import to run only once.
 */
package lorritro.com.e_pecs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.TextView
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.about_app.AppInfoActivity
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.ui.main.MainActivity
import lorritro.com.e_pecs.ui.settings.SettingsActivity
import lorritro.com.e_pecs.ui.stages.first_stage.FirstStageActivity
import lorritro.com.e_pecs.ui.stages.second_stage.SecondStageActivity
import lorritro.com.e_pecs.ui.stages.third_stage.ThirdStageActivity
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest : ScreenDriver() {

    /**
     * Grants the storage permission and then calls the result callback directly with a granted
     * result. This lets the activity go on as if the user allowed it.
     */
    private fun startAndAllow(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        return activity
    }

    @Test
    fun firstStartSeedsCategoriesAndImportsAssetPicturesOnlyOnce() {
        val earlier = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Epecs/Игрушки").apply { mkdirs() }
        for (n in 0 until 10000) File(earlier, "EpecsImage-$n.png").writeText("x")
        val activity = startAndAllow()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // Categories must match the asset folder names in the same order, with no extras.
        assertEquals(Const.assetPackageNames.toList(), realm.where(CategoryDb::class.java).findAll().map { it.title })
        for (title in Const.assetPackageNames) {
            // Each card text is the asset file name without ".png" plus one trailing space, so
            // "cup.png" gives "cup ". Both lists are sorted because the card order is not checked
            // here.
            val words = activity.assets.list(title)!!.map { it.removeSuffix(".png") + " " }.sorted()
            assertEquals(words, cards(title).map { it.text!! }.sorted())
        }
        val kitchen = cards("На кухне")
        // The first kitchen card must point to a picture file that is not empty.
        assertTrue(File(kitchen[0].imgPath!!).length() > 0)
        assertTrue((0 until 10000).all { File(earlier, "EpecsImage-$it.png").readText() == "x" })
        // The second-stage category must hold the first SECOND_STAGE_CARDS_COUNT kitchen cards, in
        // kitchen order.
        assertEquals(kitchen.take(Const.SECOND_STAGE_CARDS_COUNT).map { it.text }, cards("Второй этап").map { it.text })

        // The counts taken here must stay the same after a second start, so a repeated start must
        // not seed or import again.
        val cardCount = realm.where(CardDb::class.java).findAll().size
        startAndAllow()
        assertEquals(Const.assetPackageNames.size, realm.where(CategoryDb::class.java).findAll().size)
        assertEquals(cardCount, realm.where(CardDb::class.java).findAll().size)
    }

    @Test
    fun mainScreenOpensTheStagesAndTheDrawerOpensTheOtherScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val stages = listOf(
                Triple(R.id.tvGoToFirstStage, FirstStageActivity::class.java, Stage.FIRST),
                Triple(R.id.tvGoToSecondStage, SecondStageActivity::class.java, Stage.SECOND),
                Triple(R.id.tvGoToThirdStage, ThirdStageActivity::class.java, Stage.THIRD),
                Triple(R.id.tvGoToFourthStage, ThirdStageActivity::class.java, Stage.FOURTH))
        // The fourth stage opens the same screen as the third, so the stage extra is the only
        // thing that tells them apart.
        for ((id, screen, stage) in stages) {
            activity.findViewById<View>(id).performClick()
            // nextStartedActivity takes each intent off the queue, so every pass reads only the
            // intent its own click started.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(stage, intent.getSerializableExtra("lorritro.com.e_pecs_stage"))
        }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val items = listOf(R.id.navItemCreateCard to NewCardActivity::class.java,
                R.id.navItemAppInfo to AppInfoActivity::class.java,
                R.id.navItemImageLibrary to LibraryActivity::class.java,
                R.id.navItemSettingsStage to SettingsActivity::class.java)
        for ((id, screen) in items) {
            menu.performIdentifierAction(id, 0)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The settings item is opened again to check its stage extra, because the loop above
        // checks only the target screen.
        menu.performIdentifierAction(R.id.navItemSettingsStage, 0)
        assertEquals(Stage.SETTINGS_SECOND, shadowOf(activity).nextStartedActivity.getSerializableExtra("lorritro.com.e_pecs_stage"))
    }

    @Test
    fun aboutShowsTheAppsNameAndGoesBackByTheUpArrow() {
        val activity = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        val texts = ArrayList<String>()
        // Walks the whole view tree recursively and keeps the text of every TextView.
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        assertTrue(texts.contains(activity.getString(R.string.app_name)))
        assertTrue(texts.contains(activity.getString(R.string.app_info_text)))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Idles the main looper so that queued work from the menu click runs before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
