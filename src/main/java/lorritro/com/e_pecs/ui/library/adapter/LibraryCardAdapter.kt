/*
 * Shows a list of cards as image tiles and reports taps on them to a listener. Each holder gets
 * one inflated item layout, and onBindViewHolder passes the card at that position, together with
 * the shared listener, to the holder's bindCard, which loads the card image with Glide and sets
 * the click handler.
 */
package lorritro.com.e_pecs.ui.library.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb

import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_library_card.view.*

class LibraryCardAdapter(var mListener: OnCardClickListener,
                         var mCardList: List<CardDb>)
    : RecyclerView.Adapter<LibraryCardAdapter.ViewHolder>() {

    interface OnCardClickListener {
        fun onCardClick(card: CardDb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_library_card, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mCardList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes mCardList directly, so replacing mCardList only shows on screen
        // after the adapter is notified.
        holder.bindCard(mCardList[position], mListener)
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: CardDb, listener: OnCardClickListener) {
            Glide.with(itemView.context)
                    .load(card.imgPath)
                    .asBitmap()
                    .into(itemView.ivLibraryCardImage)

            // Each bind sets a new click listener that replaces the old one, so a recycled holder
            // reports the card it now shows.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onCardClick(card)
                }
            })
        }
    }
}
