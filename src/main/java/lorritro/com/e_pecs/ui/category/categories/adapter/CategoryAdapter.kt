/*
 * Binds a list of categories to grid items that show each title, and forwards item taps to a
 * listener. setList replaces the whole list and redraws every item.
 */
package lorritro.com.e_pecs.ui.category.categories.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CategoryDb

class CategoryAdapter(var mCategories: List<CategoryDb>,
                      var mListener: OnCategoryClickListener)
    : RecyclerView.Adapter<CategoryAdapter.ViewHolder>(){

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each rebind replaces the click listener, so a recycled view reports the category it now
        // shows.
        holder.bindCategory(mCategories.get(position), mListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).
                inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mCategories.size

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
        fun bindCategory(category: CategoryDb, listener: OnCategoryClickListener){
            itemView.findViewById<TextView>(R.id.tvCategoryTitle).text = category.title
            itemView.setOnClickListener({ listener.onCategoryClick(category)})
        }
    }

    interface OnCategoryClickListener{
        fun onCategoryClick(category: CategoryDb)
    }

    fun setList(categories: List<CategoryDb>){
        mCategories = categories
        // Redraws all items, since nothing compares the old and new lists.
        notifyDataSetChanged()
    }
}
