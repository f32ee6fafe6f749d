/*
 * Holds a card's text and image drawable, and can be passed between Android components as a
 * Parcelable.
 */
package lorritro.com.e_pecs.model

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class Card(var text: String? = null, var drawable: Drawable? = null) : Parcelable {


    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
    }


    /**
     * Only text is written, so a card rebuilt through CREATOR has a null drawable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }


    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<Card> {

        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }


        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }

    }

}
