/*
 * Converts an UploadInfoResponse into the AIBA upload task for the file it was constructed with.
 * It passes response.uploadInfo() to Factory.UploadForAIBATaskBuilder, so the file and the
 * server's upload info meet in one request.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import io.reactivex.functions.Function

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory

import java.io.File

import network.UploadForAIBAResponse
import network.UploadInfoResponse

import io.reactivex.Single

internal class ResponseToUploadMapper(private val file: File) : Function<UploadInfoResponse, Single<UploadForAIBAResponse>> {

    override fun apply(response: UploadInfoResponse): Single<UploadForAIBAResponse> {
        return Factory.UploadForAIBATaskBuilder(file, response.uploadInfo()).build()
    }
}
