/*
 * The AI beauty advisor's result: the avatar crop of the face (extra AI_BA_AVATAR_IMAGE_PATH)
 * and the looks that the server recommended for it, as AiBaRepository holds them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import aiba.AiBaRepository

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

class AiBaResultPageActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_ba_result_page)
        intent.getStringExtra("AI_BA_AVATAR_IMAGE_PATH")?.let { path ->
            findViewById<ImageView>(R.id.aiBaAvatar).setImageBitmap(BitmapFactory.decodeFile(path))
        }
        val looks = AiBaRepository.getResult()?.recommendedLooks().orEmpty()
        findViewById<TextView>(R.id.aiBaLooks).text = getString(R.string.ai_ba_recommended_looks, looks.size)
    }
}
