/*
 * New-category callback; ThirdStageActivity answers by refreshing its categories fragment's list.
 */
package lorritro.com.e_pecs.utils

interface OnCategoryFragmentInteractionListener {

    fun onCategoryAdded()
}
