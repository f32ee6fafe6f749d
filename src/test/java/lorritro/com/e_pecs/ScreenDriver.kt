/*
 * Base class for the Robolectric tests. It gives access to the app's Realm and seeds categories
 * and cards through the real presenters, using views that ignore the success callback. It also
 * starts screens with an optional stage and settles them. Tests seed before starting a screen so
 * that the screen reads the seeded data.
 */
package lorritro.com.e_pecs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import io.realm.Realm
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.card.new_card.NewCardContract
import lorritro.com.e_pecs.ui.card.new_card.NewCardPresenter
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryContract
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryPresenter
import lorritro.com.e_pecs.utils.Stage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the tests share: the app's store, seeding by its presenters, driving screens. */
abstract class ScreenDriver {
    val app get() = RuntimeEnvironment.getApplication() as ApplicationClass
    val realm: Realm get() = app.realm
    /**
     * Cards are filtered by their category title string, so a card belongs to whichever category
     * has that title.
     */
    fun cards(category: String) = realm.where(CardDb::class.java).equalTo("category", category).findAll().toList()
    fun seedCategory(title: String) = NewCategoryPresenter(realm, object : NewCategoryContract.View {
        override fun onSuccessAddCategory() {}
    }).addCategory(title)
    /**
     * Uses createCardWithTitle with a picture path built from the card text.
     */
    fun seedCard(text: String, category: String) = NewCardPresenter(realm, object : NewCardContract.View {
        override fun onSuccessCreateCard() {}
    }).createCardWithTitle(text, "/pictures/$text.png", category)

    /** Runs pending main-thread work, then measures and lays out the screen. */
    fun idle(a: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        // A 1080 square lets RecyclerViews lay out their children, which the tests read by child
        // index. The second idle runs work posted during layout.
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        a.window.decorView.apply { measure(spec, spec); layout(0, 0, 1080, 1080) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The stage goes in under the extra key the screens read, and without a stage no extra is put.
     */
    fun <T : Activity> start(cls: Class<T>, stage: Stage? = null): T =
            Robolectric.buildActivity(cls, Intent(app, cls).apply { stage?.let { putExtra("lorritro.com.e_pecs_stage", it) } }).setup().get()

    fun toast() = ShadowToast.getTextOfLatestToast()
    fun str(id: Int) = app.getString(id)
}
