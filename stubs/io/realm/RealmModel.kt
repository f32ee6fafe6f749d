// Stand-in for io.realm.RealmModel of the Realm Java library, written for this project. It keeps
// the marker interface that model classes implement.
package io.realm

interface RealmModel
