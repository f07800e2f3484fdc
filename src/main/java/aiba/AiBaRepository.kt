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
    fun saveAvatar(avatar: Bitmap): String = save(avatar, "avatar.png")

    /**
     * Writes the photo as a PNG in the app's files, for the try-look editor to open, and gives its path; each photo
     * has its own name (the editor's image loader keeps what it loaded by its address), and replaces the last one.
     */
    @JvmStatic
    fun savePhoto(photo: Bitmap): String {
        val name = "photo-${System.identityHashCode(photo)}.png"
        File(Globals.getAppContext().filesDir, "aiba").listFiles { file -> file.name.startsWith("photo-") && file.name != name }
            ?.forEach { it.delete() }
        return save(photo, name)
    }

    private fun save(bitmap: Bitmap, name: String): String {
        val folder = File(Globals.getAppContext().filesDir, "aiba")
        if (!folder.exists() && !folder.mkdirs()) {
            throw IOException("Cannot create $folder")
        }
        val file = File(folder, name)
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw IOException("Cannot write $file")
            }
        }
        return file.absolutePath
    }
}
