/*
 * Update callback that both stage activities implement, each with an empty onUpdate.
 */
package lorritro.com.e_pecs.utils

interface OnCardsUpdateListener {

    fun onUpdate()
}
