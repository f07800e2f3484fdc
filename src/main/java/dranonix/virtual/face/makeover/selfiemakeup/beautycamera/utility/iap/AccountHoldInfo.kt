/*
 * Holds a purchase ID and token for an account hold and converts them to and from JSON with Gson.
 * The token is stored encoded and is decoded only when it is read.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import encoding.StringXORer

class AccountHoldInfo(@SerializedName("purchaseId") val purchaseId: String,
                      token: String) {
    // Kept XOR-encoded in the field; the getter hands out the decoded value
    @SerializedName("token")
    var token: String = StringXORer.encode(token, "YOUR_XOR_KEY")
        get() = StringXORer.decode(field, "YOUR_XOR_KEY")
        private set

    /**
     * Gson serializes backing fields, so the JSON carries the encoded token, and fromJson restores
     * it still encoded.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object{
        fun fromJson(json: String):AccountHoldInfo{
            return Gson().fromJson(json, AccountHoldInfo::class.java)
        }
    }
}
