package lorritro.com.e_pecs.utils

import lorritro.com.e_pecs.model.realm.CardDb

/**
 * This interface must be implemented by activities that contain cards fragment
 * to communicate with the fragment.
 */
interface OnCardFragmentInteractionListener {

    /**
     * Called when a card is selected in the fragment
     */
    fun onFragmentInteraction(card: CardDb?)
}
