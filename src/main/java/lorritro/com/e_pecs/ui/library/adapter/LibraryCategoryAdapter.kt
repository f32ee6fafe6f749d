/*
 * Lists categories, each with its own nested four-column grid of cards, and opens a sound dialog
 * when a card is tapped. This adapter passes itself as the card listener to every nested
 * LibraryCardAdapter, so card taps arrive in onCardClick and then go to showDialog with the
 * current stage. The add-card button is shown only in the SETTINGS_THIRD stage. It hands the
 * category's CategoryDb to the outer listener.
 */
package lorritro.com.e_pecs.ui.library.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.Category
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb
import lorritro.com.e_pecs.ui.card.sound.CardSoundDialog
import lorritro.com.e_pecs.utils.Stage
import kotlinx.android.synthetic.main.item_library_category.view.*

class LibraryCategoryAdapter(var mCategoryList: List<Category>,
                             var mActivity: Activity,
                             var mStage: Stage,
                             var mListener: OnCategoryClickListener) : RecyclerView.Adapter<LibraryCategoryAdapter.ViewHolder>(),
        LibraryCardAdapter.OnCardClickListener {

    interface OnCategoryClickListener {
        fun onAddCardToCategoryClick(categoryDb: CategoryDb)
    }


    override fun onCardClick(card: CardDb) {
        showDialog(card)
    }

    private fun showDialog(card: CardDb) {
        val fragmentManager = mActivity.fragmentManager
        // The dialog gets both the tapped card and mStage, and is shown through the activity's
        // platform fragmentManager.
        CardSoundDialog.newInstance(card, mStage).show(fragmentManager, "CardSoundDialog")
    }

    // Replaces the whole list and redraws every row, since no finer change events are sent.
    fun setList(list: List<Category>) {
        mCategoryList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_library_category, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mCategoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Visibility is set in both branches on every bind because recycled holders would
        // otherwise keep the button state from an earlier bind.
        if(mStage == Stage.SETTINGS_THIRD) {
            holder.makeVisible(true)
        } else {
            holder.makeVisible(false)
        }

        holder.bindCategory(mCategoryList[position], mListener)
        // A new grid layout manager and a new card adapter are built on every bind, so the nested
        // list always matches the category now at this position.
        holder.itemView.rvLibraryCardList.layoutManager = GridLayoutManager(holder.itemView.context, 4)
        // The !! throws a NullPointerException if a category has null cards.
        val adapter = LibraryCardAdapter(this, mCategoryList[position].cards!!)
        holder.itemView.rvLibraryCardList.adapter = adapter
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        fun bindCategory(category: Category, listener: OnCategoryClickListener) {
            itemView.tvLibraryCategoryTitle.text = category.category!!.title

            itemView.btnAddCardToCategory.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onAddCardToCategoryClick(category.category!!)
                }
            })
        }

        fun makeVisible(visible: Boolean) {
            if(visible) {
                itemView.btnAddCardToCategory.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes up no space in the row.
                itemView.btnAddCardToCategory.visibility = View.GONE
            }
        }
    }
}
