package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility

import android.content.Context
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

/**
 * NFT looks as this device knows them: which ones the user has already looked at.
 */
class NftUtils {
    companion object {
        private const val PREFS = "NftUtils"
        private const val VIEWED_GUIDS = "VIEWED_GUIDS"

        /** True once the NFT look with this guid has been marked viewed. */
        fun isViewed(guid: String): Boolean {
            return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(VIEWED_GUIDS, emptySet())!!.contains(guid)
        }
    }
}
