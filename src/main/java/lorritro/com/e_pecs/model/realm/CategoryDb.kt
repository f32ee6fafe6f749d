/*
 * Realm-persisted category record keyed by id with a title, also Parcelable. writeToParcel and the
 * parcel constructor carry id then title, and CREATOR rebuilds instances through that constructor.
 */
package lorritro.com.e_pecs.model.realm

import android.os.Parcel
import android.os.Parcelable

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class CategoryDb : RealmModel, Parcelable {


    /**
     * Primary key, which Realm keeps unique among stored categories.
     */
    @PrimaryKey
    open var id: String? = null
    open var title: String? = null

    /**
     * No-argument constructor used by Realm and by the parcel constructor.
     */
    constructor()

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }


    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<CategoryDb> {
        override fun createFromParcel(parcel: Parcel): CategoryDb {
            return CategoryDb(parcel)
        }


        override fun newArray(size: Int): Array<CategoryDb?> {
            return arrayOfNulls(size)
        }
    }

}
