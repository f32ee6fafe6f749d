// Stand-in for io.realm.RealmResults of the Realm Java library, written for this project. It keeps
// a read-only list of query matches and deleteAllFromRealm, which removes them from the in-memory
// store of the io.realm.Realm stand-in.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
        private val objects: MutableList<Any>,
        private val items: MutableList<E>
) : AbstractList<E>() {

    override val size: Int
        get() = items.size

    override fun get(index: Int): E = items[index]

    /**
     * Removes these objects from the store and empties this list; false when there was nothing.
     */
    fun deleteAllFromRealm(): Boolean {
        if (items.isEmpty()) return false
        synchronized(objects) {
            objects.removeAll { obj -> items.any { it === obj } }
        }
        items.clear()
        return true
    }
}
