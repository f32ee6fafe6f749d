/*
 * Shows a fixed information screen under a toolbar whose Up arrow returns to the previous screen.
 * onCreate sets the layout before initToolbar, because initToolbar reads the layout's toolbar and
 * title views.
 */
package lorritro.com.e_pecs.ui.about_app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import lorritro.com.e_pecs.R

import kotlinx.android.synthetic.main.activity_app_info.*

/**
 * Shows the app's name and a short text about it; both come from the layout.
 */
class AppInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_info)
        initToolbar()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        // The action bar exists only after setSupportActionBar. The built-in title is hidden so
        // that the layout's own tvToolbarTitle carries the text.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        tvToolbarTitle.setText(R.string.app_info)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up behaves like the Back key, and other items get the default handling.
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
