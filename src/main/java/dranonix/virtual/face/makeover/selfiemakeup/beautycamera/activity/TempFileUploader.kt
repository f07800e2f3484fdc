/*
 * Turns the saved face file into the AIBA upload. It builds an upload-info task and hands the file
 * to ResponseToUploadMapper, which pairs it with the returned upload info. A deletion action for
 * the file is attached to the resulting chain.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import io.reactivex.functions.Action
import io.reactivex.functions.Function

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory

import java.io.File

import network.UploadForAIBAResponse

import io.reactivex.Single

internal class TempFileUploader : Function<File, Single<UploadForAIBAResponse>> {

    override fun apply(file: File): Single<UploadForAIBAResponse> {
        val deleteFileAction: Action = Action { deleteTempFile(file) }
        return Factory.GetUploadInfoTaskBuilder()
            .build()
            .flatMap(ResponseToUploadMapper(file))
            .doAfterTerminate(deleteFileAction)
    }

    companion object {

        /**
         * Reports the path to Exporter.onFileDeleted only when delete() returns true. Any
         * Throwable is swallowed, so a failed cleanup never reaches the upload's callbacks.
         */
        private fun deleteTempFile(file: File) {
            try {
                val path = file.absolutePath
                if (file.delete()) {
                    Exporter.onFileDeleted(path)
                }
            } catch (ignored: Throwable) {
            }
        }
    }
}
