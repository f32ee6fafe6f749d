/*
 * Shows a dialog with a text field and a button for naming a new category. The view is inflated
 * and the presenter is built together in onCreateView, so the presenter exists only once the view
 * does. A click sends a non-empty title to the presenter, which stores it and calls back
 * onSuccessAddCategory. The dialog then tells the host activity through its listener and closes
 * itself. The host must implement OnCategoryFragmentInteractionListener, which is checked when the
 * fragment attaches.
 */
package lorritro.com.e_pecs.ui.category.new_category

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.utils.OnCategoryFragmentInteractionListener

class NewCategoryDialog : DialogFragment(), NewCategoryContract.View, View.OnClickListener {

    private lateinit var mPresenter: NewCategoryPresenter

    /**
     * Set in onAttach to the host activity and called after each successful add.
     */
    private var mCategoryFragmentListener: OnCategoryFragmentInteractionListener? = null
    private lateinit var mEtTypeCategory: EditText
    private lateinit var mBtnAddCategory: Button

    companion object {
        fun newInstance(): NewCategoryDialog {
            return NewCategoryDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view is inflated against a throwaway LinearLayout with attachToRoot false, so its
        // layout params resolve without attaching it anywhere.
        val v = activity.layoutInflater.inflate(R.layout.dialog_add_category, LinearLayout(activity), false)
        init(v)
        return v
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mCategoryFragmentListener = activity as OnCategoryFragmentInteractionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnCardFragmentInteractionListener")
        }

    }

    private fun init(v: View) {
        initView(v)
        initPresenter()
    }

    private fun initView(v: View) {
        mEtTypeCategory = v.findViewById(R.id.etTypeCategory)
        mBtnAddCategory = v.findViewById(R.id.btnAddCategory)
        mBtnAddCategory.setOnClickListener(this)
        // requestFeature must come before the dialog's content is set, and DialogFragment sets it
        // after onCreateView, so these window calls stay here.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initPresenter() {
        val app: ApplicationClass = activity.applicationContext as ApplicationClass
        mPresenter = NewCategoryPresenter(app.realm, this)
    }

    private fun addCategory() {
        val categoryTitle: String = mEtTypeCategory.text.toString()
        // Only an exactly empty title is refused; a title of only spaces passes.
        if (categoryTitle != "") {
            mPresenter.addCategory(categoryTitle)
            mCategoryFragmentListener!!.onCategoryAdded()
            dismiss()
        } else {
            Toast.makeText(activity, R.string.fill_category, Toast.LENGTH_LONG).show()
        }
    }

    override fun onSuccessAddCategory() {
        Toast.makeText(activity, R.string.added_category, Toast.LENGTH_LONG).show()
    }

    override fun onClick(v: View?) {
        when (v) {
            mBtnAddCategory -> addCategory()
        }
    }
}
