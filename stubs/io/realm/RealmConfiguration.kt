// Stand-in for io.realm.RealmConfiguration of the Realm Java library, written for this project. It
// keeps the builder calls the app makes; only the name matters to the in-memory store.
package io.realm

class RealmConfiguration private constructor(internal val name: String) {

    class Builder {
        private var name = "default.realm"

        fun name(n: String): Builder {
            name = n
            return this
        }

        /**
         * The in-memory store has no schema versions, so there is never a migration.
         */
        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(name)
    }
}
