/*
 * Uploads a file as a signed multipart form and parses the JSON reply into UploadResponse.
 * createTask supplies the current consultation country and hands off to createTaskFactory, whose
 * provider calls buildUploadRequest. That method reads the file, draws a fresh nonce and signs
 * file name, nonce, country and ttl with computeSignature. The nonce sent must be the one that was
 * signed, so both come from the same local variable.
 */
package app.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.network.response.JsonResponseBase;
import app.network.response.UploadResponse;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.google.common.hash.Hashing;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;

import exceptions.RuntimeWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

import java.io.File;

import networking.RequestProvider;
import networking.ResponseParser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

import reflection.TypeHolder;

public final class S3UploadRequest {

    public static RequestProvider createTask(@NonNull final File file, final int ttlInDays, final boolean isPermanentFile, @NonNull final String type, @NonNull String groupName) {
        // ConsultationModeUnit.getCurrent() is read when createTask is called, not when the
        // request is later built.
        return createTaskFactory(file, ttlInDays, ConsultationModeUnit.getCurrent().getCountryCode(), isPermanentFile, type, groupName);
    }

    // MD5 of the signed fields followed by the shared upload key
    public static String computeSignature(@NonNull final String fileName, @NonNull final String nonce, @NonNull final String country, @NonNull final String ttlInDays) {
        String preProcessString = fileName + nonce + country + ttlInDays + "UPLOAD_SIGNATURE_KEY_PLACEHOLDER";
        String signature = "";
        try {
            // If hashing throws, the error is logged and the empty string assigned above is
            // returned as the signature.
            signature = Hashing.md5().hashBytes(preProcessString.getBytes()).toString();
        } catch (Exception ex) {
            Log.error("UploadFileToS3", "There is a error when MD5 encryption executes");
        }

        return signature;
    }

    public static HttpRequest buildUploadRequest(final File file, boolean isPermanentFile, int ttlInDays, final String country, final String type, String groupName) {
        HttpRequest req = new HttpRequest(YMKNetworkAPI.getUploadFileUrl());
        req.setContentType("multipart/form-data");

        String nonce = generateNonce();
        try {
            YMKNetworkAPI.addCommonParams(req);
            // The whole file is read into memory here; a read failure is caught below and rethrown
            // through RuntimeWrapper.
            req.addFilePart("file", FileUtils.readFileToByteArray(file), "application/octet-stream", file.getName());
            if (!isPermanentFile) {
                req.addParam("ttl", ttlInDays);
            }
            if (!TextUtils.isEmpty(country)) {
                req.addParam("region", country);
            }
            // For a permanent file the ttl is left out both as a parameter and from the signed
            // text. Example: name a.jpg, nonce abcdefghij, country US and ttl 7 give the signed
            // input a.jpgabcdefghijUS7 followed by the fixed suffix; a permanent file gives
            // a.jpgabcdefghijUS followed by the suffix.
            req.addParam("signature",
                    computeSignature(file.getName(),
                            nonce,
                            country,
                            isPermanentFile ? "" : String.valueOf(ttlInDays))
            );
            req.addParam("nonce", nonce);
            if (!TextUtils.isEmpty(type)) {
                req.addParam("type", type);
            }
            if (!TextUtils.isEmpty(groupName)) {
                req.addParam("project", groupName);
            }
        } catch (Throwable t) {
            throw RuntimeWrapper.propagate(t);
        }

        Log.info("UploadFileToS3", "upload to S3 url=" + req.getUrl());
        return req;
    }

    public static String generateNonce() {
        // Ten letters drawn from a to z and A to Z.
        return RandomStringUtils.randomAlphabetic(10);
    }

    public static RequestProvider createTaskFactory(@NonNull final File file, final int ttlInDays, @NonNull final String country, final boolean isPermanentFile, @NonNull final String type, @NonNull String groupName) {
        // The lambda captures the arguments, so every build rereads the file and draws a new
        // nonce.
        return new com.torletro.youcammakeup.kernelctrl.networktaskmanager.SimpleRequestProvider(() -> buildUploadRequest(file, isPermanentFile, ttlInDays, country, type, groupName));
    }

    public static ResponseParser<UploadResponse> responseParser() {
        return new ResponseParser.TypedParser<>(JsonResponseBase.PARSER, new TypeHolder<UploadResponse>() {});
    }
}
