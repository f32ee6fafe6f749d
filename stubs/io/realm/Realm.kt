// Stand-in for the Realm Java library (io.realm), written for this project: the real library ships
// only Android-native .so files that no JVM here loads. It keeps the calls the app makes: init and
// the default configuration, transactions, createObject by primary key, where/equalTo/findAll and
// deleteAllFromRealm. Data lives in memory for the life of the process, one store per database
// path (files dir + configuration name), objects kept in creation order.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Objects of one store, per model class, in creation order.
 */
internal typealias RealmStore = MutableMap<Class<*>, MutableList<Any>>

class Realm private constructor(private val store: RealmStore) {

    /**
     * Changes are applied at once, so a transaction only marks where the app groups them.
     */
    fun beginTransaction() {
    }

    fun commitTransaction() {
    }

    /**
     * Builds the object with its no-argument constructor, sets its @PrimaryKey field and stores
     * it. The stored object itself is returned, so what the caller sets on it is what queries see.
     */
    fun <E : RealmModel> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        val obj = clazz.getDeclaredConstructor().newInstance()
        val key = fieldsOf(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
                ?: throw IllegalArgumentException("${clazz.name} has no @PrimaryKey field")
        key.set(obj, primaryKeyValue)
        objectsOf(clazz).add(obj)
        return obj
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(clazz, objectsOf(clazz))

    private fun objectsOf(clazz: Class<*>): MutableList<Any> =
            synchronized(store) { store.getOrPut(clazz) { ArrayList() } }

    companion object {
        private var appContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun setDefaultConfiguration(c: RealmConfiguration) {
            defaultConfiguration = c
        }

        /**
         * A Realm over the store of the default configuration; every instance of the same path
         * shares its data.
         */
        @JvmStatic
        fun getDefaultInstance(): Realm {
            val context = checkNotNull(appContext) { "Call Realm.init(context) first" }
            val config = checkNotNull(defaultConfiguration) { "No default RealmConfiguration set" }
            val path = File(context.filesDir, config.name).absolutePath
            return Realm(synchronized(stores) { stores.getOrPut(path) { HashMap() } })
        }

        /**
         * Instance fields of the class and its superclasses, made accessible.
         */
        internal fun fieldsOf(clazz: Class<*>): List<Field> =
                generateSequence<Class<*>>(clazz) { it.superclass }
                        .flatMap { it.declaredFields.asSequence() }
                        .filter { !Modifier.isStatic(it.modifiers) }
                        .onEach { it.isAccessible = true }
                        .toList()
    }
}
