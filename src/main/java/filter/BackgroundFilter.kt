/*
 * Writes a template's background setting into a serializer as one effect element. When the
 * custom-image background is chosen, it also copies the user's image into the template folder.
 * serialize opens an effect tag, lets serializeEffects write the type, guid and image path taken
 * from the first effect, then closes the tag. Any failure along the way is rethrown through
 * ThrowableWrapper.of.
 */
package filter

import android.text.TextUtils

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.google.common.io.Files

import generator.ProcessGenerator
import generator.SerializerHelper

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils

import effects.Effect

import java.io.File

import util.ThrowableWrapper

class BackgroundFilter(
    private val processGeneratorData: TemplateUtils.ProcessGeneratorData
) : ProcessGenerator {
    override fun isEnabled(): Boolean = true

    override fun getSortWeight(): Float = 44F

    override fun getTagName() = "background_filter"

    override fun serialize(serializerHelper: SerializerHelper) {
        try {
            // The values written by serializeEffects land inside the effect element because the
            // call runs between startTag and endTag.
            serializerHelper.startTag("effect")
            val effects =
                processGeneratorData.effects
            serializeEffects(serializerHelper, effects)
            serializerHelper.endTag("effect")
        } catch (t: Throwable) {
            throw ThrowableWrapper.of(t)
        }
    }

    override fun afterSerialize(serializerHelper: SerializerHelper) {
    }

    private fun serializeEffects(
        serializeHelper: SerializerHelper,
        effects: List<Effect>
    ) {
        try {
            // Only the first effect is read, and an empty list throws here. That error is rethrown
            // wrapped, like any other failure.
            val effect = effects[0]
            // The guid comes from mapping the effect's typeId through Effect.Type, and it decides
            // below whether a custom image has to be copied.
            val itemGuid = Effect.Type.fromId(effect.typeId).guid
            serializeHelper.put("effect_type", effect.effectType)
            serializeHelper.put("item_guid", itemGuid)

            // For a custom background, the file named by the stored URI is copied into the
            // download folder as background/custom_image.jpg. It is then copied into the
            // background folder under basePath, which is created first.
            if (itemGuid == "Background_custom_image") {
                val image_path = DownloadFolderHelper.getDownloadFolder(NetworkTaskManager.instance.folderId())
                val targetFilePath = processGeneratorData.basePath + "background/"
                val imgUri = PreferenceHelper.getBackgroundImageUri()
                val sourcePath = File(imgUri.toString())
                val destinationPath = File(image_path + "/background" + "/custom_image" + ".jpg")
                Files.copy(sourcePath, destinationPath)
                TemplateUtils.createFolder(targetFilePath)
                TemplateUtils.copyToFolder(
                    image_path + "/background" + "/custom_image" + ".jpg",
                    targetFilePath
                )
            }

            // The same relative path is written for every effect type and points to where the
            // custom image is placed inside the template.
            val imagePath = "background/custom_image.jpg"
            if (!TextUtils.isEmpty(imagePath)) {
                serializeHelper.put("image_path", imagePath)
            }
        } catch (t: Throwable) {
            throw ThrowableWrapper.of(t)
        }
    }

    companion object
}
