/*
 * Shows CardDb items as image tiles in a RecyclerView and passes taps to OnCardClickListener. The
 * stage given at construction picks a vertical or horizontal item layout, and setList swaps the
 * whole list and redraws every row.
 */
package lorritro.com.e_pecs.ui.card.cards.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.utils.Stage

import com.bumptech.glide.Glide

class CardAdapter(
    var mListener: OnCardClickListener,
    var mCardList: List<CardDb>,
    var mStage: Stage
) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {
    fun setList(list: List<CardDb>) {
        mCardList = list
        // This is a full refresh with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mCardList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            if (mStage == Stage.SECOND) {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_card_vertical, parent, false)
            } else {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_card_horizontal, parent, false)
            }
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindCard(mCardList[position], mListener)
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: CardDb, listener: OnCardClickListener) {
            // The image loads from the card's stored path, and the click handler captures this
            // card, so a holder that is bound again reports its new card.
            Glide.with(itemView.context).load(card.imgPath).asBitmap().into(itemView.findViewById<ImageView>(R.id.ivCardImage))
            itemView.setOnClickListener { listener.onCardClick(card) }
        }
    }

    interface OnCardClickListener {
        fun onCardClick(card: CardDb)
    }
}
