/*
 * The AI beauty advisor's result: the avatar crop of the face (extra AI_BA_AVATAR_IMAGE_PATH)
 * and the looks that the server recommended for it, as AiBaRepository holds them, each by its
 * stored name; a tap on a look tries it on the photo (AiBaEditViewActivity).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import aiba.AiBaRepository

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

import java.io.File

import looks.LookPrefs

class AiBaResultPageActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_ba_result_page)
        intent.getStringExtra("AI_BA_AVATAR_IMAGE_PATH")?.let { path ->
            findViewById<ImageView>(R.id.aiBaAvatar).setImageBitmap(BitmapFactory.decodeFile(path))
        }
        val looks = AiBaRepository.getResult()?.recommendedLooks().orEmpty()
        findViewById<TextView>(R.id.aiBaLooks).text = getString(R.string.ai_ba_recommended_looks, looks.size)
        val list = findViewById<LinearLayout>(R.id.aiBaLookList)
        for (lookId in looks) {
            val item = layoutInflater.inflate(R.layout.item_ai_ba_look, list, false) as TextView
            item.text = LookPrefs.getLookName(lookId)
            item.setOnClickListener { tryLook(lookId) }
            list.addView(item)
        }
    }

    /** Opens the try-look editor on the advisor's photo with the look; it leaves this page open, and its Back comes back here. */
    private fun tryLook(lookId: String) {
        val photo = AiBaRepository.getPhotoBitmap() ?: return
        startActivity(Intent(this, AiBaEditViewActivity::class.java)
            .putExtra("EXTRA_FINISH_ALL_ACTIVITIES", false)
            .putExtra(getString(R.string.BACK_TARGET_FINISH), true)
            .putExtra("AI_BA_TRY_LOOK_ID", lookId)
            .putExtra("imageURL", Uri.fromFile(File(AiBaRepository.savePhoto(photo))).toString()))
    }
}
