/*
 * What the AI beauty advisor keeps between its screens: the photo that the camera took, the
 * server's answer with the recommended looks, and the saved avatar crop of the face. reset()
 * forgets the photo and the answer.
 */
package aiba

import android.graphics.Bitmap

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import network.UploadForAIBAResponse

object AiBaRepository {
    @Volatile
    private var photoBitmap: Bitmap? = null

    @Volatile
    private var result: UploadForAIBAResponse? = null

    @JvmStatic
    fun getPhotoBitmap(): Bitmap? = photoBitmap

    @JvmStatic
    fun setPhotoBitmap(bitmap: Bitmap?) {
        photoBitmap = bitmap
    }

    @JvmStatic
    fun getResult(): UploadForAIBAResponse? = result

    @JvmStatic
    fun setResult(response: UploadForAIBAResponse?) {
        result = response
    }

    @JvmStatic
    fun reset() {
        photoBitmap = null
        result = null
    }

    /** Writes the avatar as a PNG in the app's files and gives its path; each call replaces the last one. */
    @JvmStatic
    fun saveAvatar(avatar: Bitmap): String {
        val folder = File(Globals.getAppContext().filesDir, "aiba")
        if (!folder.exists() && !folder.mkdirs()) {
            throw IOException("Cannot create $folder")
        }
        val file = File(folder, "avatar.png")
        FileOutputStream(file).use { out ->
            if (!avatar.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw IOException("Cannot write $file")
            }
        }
        return file.absolutePath
    }
}
