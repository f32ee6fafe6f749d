// Stand-in for io.realm.RealmQuery of the Realm Java library, written for this project. It keeps
// equalTo on String fields and findAll over the in-memory store of the io.realm.Realm stand-in.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(
        private val clazz: Class<E>,
        private val objects: MutableList<Any>
) {

    private val conditions = ArrayList<(Any) -> Boolean>()

    /**
     * Keeps the objects whose field of that name equals the value.
     */
    fun equalTo(fieldName: String, value: String?): RealmQuery<E> {
        val field = Realm.fieldsOf(clazz).firstOrNull { it.name == fieldName }
                ?: throw IllegalArgumentException("${clazz.name} has no field '$fieldName'")
        conditions.add { field.get(it) == value }
        return this
    }

    /**
     * The matching objects in creation order.
     */
    fun findAll(): RealmResults<E> {
        val matches = synchronized(objects) {
            objects.filter { obj -> conditions.all { it(obj) } }.map { clazz.cast(it) }
        }
        return RealmResults(objects, matches.toMutableList())
    }
}
