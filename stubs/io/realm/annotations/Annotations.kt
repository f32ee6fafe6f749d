// Stand-in for the annotations of the Realm Java library (io.realm.annotations), written for this
// project. It keeps only the two annotations the app's model classes use, with runtime retention
// so the in-memory io.realm.Realm stand-in can find them by reflection.
package io.realm.annotations

/**
 * Marks the primary key. FIELD is the only target, so on a Kotlin property it lands on the
 * backing field, which is where Realm.createObject looks for it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

/**
 * Marks a model class; the stand-in store does not need it beyond compiling.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmClass
