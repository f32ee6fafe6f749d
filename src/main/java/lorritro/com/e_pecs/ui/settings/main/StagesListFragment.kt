/*
 * Shows four stage-settings rows and sends taps on all of them to one onClick, which compares the
 * tapped view with each row. The first row only shows a toast. The second swaps
 * SecondStageSettingsFragment into its container and puts that change on the back stack. The third
 * and fourth both open LibraryActivity with the SETTINGS_THIRD stage. Listeners are attached in
 * onViewCreated because the synthetic row references resolve only once the layout from
 * onCreateView exists.
 */
package lorritro.com.e_pecs.ui.settings.main

import android.app.Fragment
import android.app.FragmentTransaction
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.ui.library.LibraryActivity
import lorritro.com.e_pecs.ui.settings.second_stage.SecondStageSettingsFragment
import lorritro.com.e_pecs.utils.Stage
import kotlinx.android.synthetic.main.fragment_stages_list.*

class StagesListFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stages_list, container, false)
    }

    // The synthetic row lookups in init need the view already returned by onCreateView, so init
    // runs here.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {

        layoutSettingsFirst.setOnClickListener(this)
        layoutSettingsSecond.setOnClickListener(this)
        layoutSettingsThird.setOnClickListener(this)
        layoutSettingsFourth.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Matches by equality against the four row views; a null or any other view falls through
        // with no action.
        when (v) {
            layoutSettingsFirst -> {
                Toast.makeText(activity, R.string.first_stage_settings, Toast.LENGTH_SHORT).show()
            }
            layoutSettingsSecond -> {
                val fragmentManager = activity.fragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()

                // replace removes whatever fragment the container holds, and addToBackStack(null)
                // lets Back restore it.
                fragmentTransaction.replace(R.id.fragment_container_second_stage_settings, SecondStageSettingsFragment.newInstance(Stage.SETTINGS_SECOND))
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            // Both rows send SETTINGS_THIRD, so LibraryActivity cannot tell them apart from this
            // extra.
            layoutSettingsThird, layoutSettingsFourth -> {
                val intent = Intent(activity, LibraryActivity::class.java)
                intent.putExtra("lorritro.com.e_pecs_stage", Stage.SETTINGS_THIRD)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments and sets none, so it is the same as calling the constructor.
         */
        fun newInstance(): StagesListFragment {
            return StagesListFragment()
        }
    }

}
