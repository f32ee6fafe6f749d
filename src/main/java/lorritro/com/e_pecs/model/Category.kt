/*
 * Pairs a stored category with its stored cards.
 */
package lorritro.com.e_pecs.model

import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.model.realm.CategoryDb

class Category(var category: CategoryDb? = null, var cards: List<CardDb> = ArrayList())
