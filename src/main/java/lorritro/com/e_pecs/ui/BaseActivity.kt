/*
 * Gives each screen a shared navigation drawer: subclasses call setContentView with a layout
 * holding the drawer, menu view, content frame and toolbar, and init then makes the toolbar the
 * action bar, adds a drawer toggle that hides the keyboard while sliding, and makes this activity
 * the menu listener. Menu choices close the drawer and start the matching screen, and the settings
 * screen also gets a Stage extra. Back closes an open drawer and otherwise shows the home screen.
 * A text-to-speech data check sent with request code 1 comes back through onActivityResult, which
 * then builds a Speaker or starts the voice-data installer.
 */
package lorritro.com.e_pecs.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.ui.about_app.AppInfoActivity
import lorritro.com.e_pecs.ui.card.new_card.NewCardActivity
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.ui.settings.SettingsActivity
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.Speaker
import lorritro.com.e_pecs.utils.Stage

open class BaseActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var mSpeaker: Speaker? = null

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var toolbar: Toolbar
    private lateinit var contentFrame: FrameLayout


    /**
     * Subclass layouts must contain drawer_layout, nav_view, content_frame and toolbar, or the
     * lookups throw. init() runs again on every call.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        contentFrame = findViewById(R.id.content_frame)
        toolbar = findViewById(R.id.toolbar)
        init()
    }

    private fun init() {
        // The drawer is opened each time a layout is set, so every screen first appears with the
        // menu showing.
        drawerLayout.openDrawer(GravityCompat.START)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The highlighted menu entry comes from the "id" extra of the launching intent; without
        // that extra the settings stage entry is checked.
        val id = intent.getIntExtra("id", R.id.navItemSettingsStage)

        // Both string arguments are the open and close descriptions for accessibility, and the
        // override makes any slide of the drawer hide the soft keyboard.
        val drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                Const.hideKeyboard(this@BaseActivity)
            }
        }

        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu)
        drawerLayout.addDrawerListener(drawerToggle)
        // syncState sets the toggle indicator to match the drawer's current state, which init has
        // just forced open.
        drawerToggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)

        navigationView.setCheckedItem(id)
    }

    /**
     * With the drawer closed, Back starts the home screen in a new task instead of finishing, so
     * this activity stays in its task.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(homeIntent)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout.closeDrawer(GravityCompat.START)

        when (item.itemId) {

            R.id.navItemCreateCard -> startActivity(Intent(this, NewCardActivity::class.java))

            R.id.navItemAppInfo -> startActivity(Intent(this, AppInfoActivity::class.java))

            R.id.navItemImageLibrary -> startActivity(Intent(this, LibraryActivity::class.java))

            // The receiver must read the stage under the same "lorritro.com.e_pecs_stage" key.
            R.id.navItemSettingsStage -> goToActivity(SettingsActivity::class.java, Stage.SETTINGS_SECOND)
        }

        // Returning true marks every item as handled, even one that matches no branch.
        return true
    }

    private fun goToActivity(activity: Class<*>, stage: Stage) {
        val intent = Intent(this, activity)
        intent.putExtra("lorritro.com.e_pecs_stage", stage)
        startActivity(intent)
    }

    /**
     * Looks only at the top activity of the newest running task; returns false when its short
     * class name contains the given simple name, so "LibraryActivity" matches
     * ".ui.library.LibraryActivity", and true otherwise.
     */
    private fun checkActivity(activityClass: Class<*>): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = am.getRunningTasks(1)
        val componentInfo = taskInfo[0].topActivity
        return if (componentInfo.shortClassName.contains(activityClass.simpleName)) {
            false
        } else true
    }

    /**
     * Only request code 1, the code used by checkTTS, is handled; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                mSpeaker = Speaker(this)
            } else {
                val install = Intent()
                install.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                startActivity(install)
            }
        }
    }

    private fun checkTTS() {
        val check = Intent()
        check.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
        startActivityForResult(check, 1)
    }

}
