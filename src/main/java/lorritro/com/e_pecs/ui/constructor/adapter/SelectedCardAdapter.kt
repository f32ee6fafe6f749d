/*
 * Displays a list of CardDb items in a RecyclerView, with the layout and each row's behaviour
 * chosen from a Stage fixed at construction. onCreateViewHolder picks the settings layout only for
 * SETTINGS_SECOND. onBindViewHolder passes each card, the listener, the stage and the context to
 * ViewHolder.bindCard. bindCard loads the image with Glide and routes taps back through
 * OnClickListener. The owner swaps data through setList, which redraws every row.
 */
package lorritro.com.e_pecs.ui.constructor.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.utils.Stage

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_selected_card.view.*

class SelectedCardAdapter(var mListener: OnClickListener, var mCardList: List<CardDb>,
                          var mStage: Stage, var mContext: Context)
    : RecyclerView.Adapter<SelectedCardAdapter.ViewHolder>() {

    // Replaces the whole backing list and redraws every row without diffing, so per-item change
    // animations do not run.
    fun setList(list: List<CardDb>) {
        mCardList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mCardList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every stage except SETTINGS_SECOND uses item_selected_card. Both layouts must contain
        // ivSelectedCardImage and ivCancelSelectedCard, because bindCard touches both views in
        // every stage.
        return ViewHolder(if (mStage != Stage.SETTINGS_SECOND)
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_selected_card, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(
                    R.layout.item_settings_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindCard(mCardList[position], mListener, mStage, mContext)
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: CardDb, listener: OnClickListener, stage: Stage, context: Context) {
            // The card's image path is loaded as a bitmap for every stage, before the
            // stage-specific handling below.
            Glide.with(itemView.context)
                    .load(card.imgPath)
                    .asBitmap()
                    .into(itemView.ivSelectedCardImage)

            when {
                // In SETTINGS_SECOND and FOURTH, tapping the image asks the listener to show the
                // card dialog, and the cancel button is visible.
                stage == Stage.SETTINGS_SECOND || stage == Stage.FOURTH  -> {
                    itemView.ivSelectedCardImage.setOnClickListener({
                        listener.onShowCardDialogClick(card) })
                    makeVisible(true)
                }
                // In THIRD the first two rows show fixed drawables, img_me at position 0 and
                // img_want at position 1, and their cancel button is hidden. From position 2
                // onward rows behave as in FOURTH. Any other stage gets no image click listener
                // and keeps the cancel visibility the layout gives it.
                stage == Stage.THIRD -> {
                    when (adapterPosition) {
                        0 -> {
                            makeVisible(false)
                            val drawable = ContextCompat.getDrawable(
                                    context.applicationContext, R.drawable.img_me)
                            itemView.ivSelectedCardImage.setImageDrawable(drawable)
                        }
                        1 -> {
                            makeVisible(false)
                            val drawable = ContextCompat.getDrawable(
                                    context.applicationContext, R.drawable.img_want)
                            itemView.ivSelectedCardImage.setImageDrawable(drawable)
                        }
                        else -> {
                            itemView.ivSelectedCardImage.setOnClickListener({
                                listener.onShowCardDialogClick(card) })
                            makeVisible(true)
                        }
                    }
                }
            }
            // The cancel listener is attached in every stage. It reads adapterPosition at click
            // time rather than the position passed to onBindViewHolder, so the reported index
            // follows the row if it has moved since binding.
            itemView.ivCancelSelectedCard.setOnClickListener( {
                listener.onCancelClick(card, this.adapterPosition) })
        }

        /**
         * INVISIBLE, not GONE, is used to hide the button so it still takes up its space and the
         * row layout does not shift.
         */
        private fun makeVisible(doVisible: Boolean) {
            if (doVisible) itemView.ivCancelSelectedCard.visibility = View.VISIBLE
            else itemView.ivCancelSelectedCard.visibility = View.INVISIBLE
        }
    }

    // Callbacks the screen hosting the adapter implements. The position given to onCancelClick is
    // the holder's adapterPosition when tapped, which can be RecyclerView.NO_POSITION (-1) while
    // the list is being re-laid out.
    interface OnClickListener {
        fun onShowCardDialogClick(card: CardDb)
        fun onCancelClick(card: CardDb, position: Int)
    }
}
