package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility

import android.content.Context
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import xt.a_2

/**
 * NFT looks as this device knows them: which ones the user has already looked at, owns (as the
 * content server says) and has tried on.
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

        private const val OWNED_GUIDS = "OWNED_GUIDS"
        private const val TRIED_GUIDS = "TRIED_GUIDS"

        private fun prefs() = Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** Whether the look is one of the NFT looks that the content server lists. */
        @JvmStatic
        fun isNft(guid: String): Boolean {
            return LookCategoryUnit.isNftLook(guid)
        }

        /** Whether the item that the makeup state applies (its pattern) is an NFT item. */
        @JvmStatic
        fun isNftItem(state: com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState): Boolean {
            return isNft(state.getPatternGuid())
        }

        /**
         * Asks the content server again for the NFT looks and which ones the user owns; without
         * force, NFT looks that are known already are kept as they are.
         */
        @JvmStatic
        fun refresh(force: Boolean): a_2 {
            return if (force || !LookCategoryUnit.hasNftLooks()) LookCategoryUnit.syncNft() else a_2.k()
        }

        /** Whether the look is not an NFT look. */
        @JvmStatic
        fun isNonNftLook(guid: String): Boolean {
            return !isNft(guid)
        }

        /** Whether the user owns the NFT look, as the content server last said. */
        @JvmStatic
        fun isPurchased(guid: String): Boolean {
            return prefs().getStringSet(OWNED_GUIDS, emptySet())!!.contains(guid)
        }

        /** Keeps the NFT looks that the content server says the user owns. */
        @JvmStatic
        fun setOwned(guids: Set<String>) {
            prefs().edit().putStringSet(OWNED_GUIDS, HashSet(guids)).apply()
        }

        /** Whether the NFT look was tried on before. */
        @JvmStatic
        fun hasTriedOn(guid: String): Boolean {
            return prefs().getStringSet(TRIED_GUIDS, emptySet())!!.contains(guid)
        }

        // Looks that an access code opens (NftRedirectActivity).

        private const val UNLOCKED_GUIDS = "UNLOCKED_GUIDS"
        private const val CODE_GUIDS = "CODE_GUIDS_"

        /**
         * Whether the NFT entry is shown: the test setting decides when it says so; else it shows
         * once the content server lists NFT looks.
         */
        @JvmStatic
        fun isNftEnabled(): Boolean {
            return when (com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().hideNftEntry) {
                com.torletro.youcammakeup.kernelctrl.TestConfigHelper.HideNftEntry.SHOW -> true
                com.torletro.youcammakeup.kernelctrl.TestConfigHelper.HideNftEntry.HIDE -> false
                else -> LookCategoryUnit.hasNftLooks()
            }
        }

        /** Asks the content server whether it lists NFT looks (the entry's status), at most once until asked again. */
        @JvmStatic
        fun queryNftEntryStatus(): a_2 {
            return refresh(false)
        }

        /** Asks the content server again which NFT looks the user owns. */
        @JvmStatic
        fun queryNftAccessStatus(): a_2 {
            return refresh(true)
        }

        /** Asks the content server for the looks that the access code opens, and keeps their guids for the code. */
        @JvmStatic
        fun queryLookGuid(accessCode: String): a_2 {
            return a_2.A {
                val response = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory
                    .create(accessCode).blockingGet()
                val guids = response.data?.looks?.mapNotNull { it.guid }?.toSet() ?: emptySet()
                prefs().edit().putStringSet(CODE_GUIDS + accessCode, HashSet(guids)).apply()
                true
            }
        }

        /** Whether the looks of the access code were unlocked already (a code with no known looks is not). */
        @JvmStatic
        fun isUnlocked(accessCode: String): Boolean {
            val guids = prefs().getStringSet(CODE_GUIDS + accessCode, emptySet())!!
            val unlocked = prefs().getStringSet(UNLOCKED_GUIDS, emptySet())!!
            return guids.isNotEmpty() && unlocked.containsAll(guids)
        }

        /** Marks the looks unlocked on this device. */
        @JvmStatic
        fun unlockLooks(guids: List<String>): a_2 {
            return a_2.z {
                val unlocked = HashSet(prefs().getStringSet(UNLOCKED_GUIDS, emptySet())!!)
                unlocked.addAll(guids)
                prefs().edit().putStringSet(UNLOCKED_GUIDS, unlocked).apply()
            }
        }

        /** Fetches the NFT looks again when one of the guids is not among those known. */
        @JvmStatic
        fun fetchLookGuids(guids: List<String>): a_2 {
            return refresh(guids.any { !isNft(it) })
        }

        /**
         * Counts a try-on of the NFT look: marks it tried; a look tried before is marked again only
         * when again is true.
         */
        @JvmStatic
        fun requestTryout(guid: String, again: Boolean): a_2 {
            return a_2.z {
                if (again || !hasTriedOn(guid)) {
                    val tried = HashSet(prefs().getStringSet(TRIED_GUIDS, emptySet())!!)
                    tried.add(guid)
                    prefs().edit().putStringSet(TRIED_GUIDS, tried).apply()
                }
            }
        }
    }
}
