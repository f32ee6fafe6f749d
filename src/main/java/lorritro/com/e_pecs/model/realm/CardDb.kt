/*
 * Realm-persisted card record, keyed by id, with text, an image path and a category name. It is
 * also Parcelable so it can be sent between Android components, and CREATOR rebuilds it through
 * the parcel constructor.
 */
package lorritro.com.e_pecs.model.realm

import android.os.Parcel
import android.os.Parcelable

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class CardDb : RealmModel, Parcelable {

    /**
     * Leaves id null.
     */
    constructor(text: String?, imgPath: String?, category: String?) {
        this.text = text
        this.imgPath = imgPath
        this.category = category
    }


    @PrimaryKey
    open var id: String? = null
    open var text: String? = null
    open var imgPath: String? = null
    open var category: String? = null

    /**
     * No-argument constructor, which Realm needs to create instances.
     */
    constructor()

    /**
     * Reads fields in the order writeToParcel writes them (id, text, imgPath, category); changing
     * one order without the other shifts values between fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        text = parcel.readString()
        imgPath = parcel.readString()
        category = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeString(imgPath)
        parcel.writeString(category)
    }


    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<CardDb> {
        override fun createFromParcel(parcel: Parcel): CardDb {
            return CardDb(parcel)
        }


        override fun newArray(size: Int): Array<CardDb?> {
            return arrayOfNulls(size)
        }
    }

}
