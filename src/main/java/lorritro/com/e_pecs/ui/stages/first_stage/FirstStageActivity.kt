/*
 * Shows the first-stage card and a play icon; tapping either one speaks the same fixed phrase
 * through a Speaker. The Speaker is created in init and released in onDestroy, and the toolbar's
 * up button acts as back.
 */
package lorritro.com.e_pecs.ui.stages.first_stage

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.utils.Speaker

import kotlinx.android.synthetic.main.activity_first_stage.*

class FirstStageActivity: AppCompatActivity(), View.OnClickListener {
    private lateinit var mSpeaker: Speaker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_stage)
        init()
    }

    private fun init() {
        mSpeaker = Speaker(this)
        ivPlayText.setOnClickListener(this)
        cardWantTo.setOnClickListener(this)
        initToolbar()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        tvToolbarTitle.setText(R.string.first_stage)
    }


    override fun onClick(v: View?) {
        // Compares the clicked view with the two synthetic views by identity; both branches speak
        // the same phrase.
        when(v){
            ivPlayText -> play("\u042f \u0445\u043e\u0447\u0443")

            cardWantTo -> play("\u042f \u0445\u043e\u0447\u0443")
        }
    }

    private fun play(text: String) {
        // Speaking is switched on only around this one call and switched off again right after.
        mSpeaker.allow(true)
        mSpeaker.speak(text)
        mSpeaker.allow(false)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item is forced non-null, so a null item throws here.
        when(item!!.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Speaker created in init once the activity is destroyed.
        mSpeaker.destroy()
    }

}
