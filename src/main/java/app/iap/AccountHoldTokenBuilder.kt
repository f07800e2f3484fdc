/*
 * Builds a short-lived RS256-signed JWT that carries the current account-hold subscription
 * details. buildAccountHoldToken reads the hold info and an optional order id from IAPHelper. It
 * then signs these claims with the RSA key that privateKey decrypts from a string resource and
 * parses as PKCS#8.
 */
package app.iap

import com.android.vending.billing.util.Base64
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import kr.DimenUtils
import mo.StringCrypto
import java.security.Key
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Calendar

object AccountHoldTokenBuilder {
    fun buildAccountHoldToken(): String {
        val expiredAt = Calendar.getInstance()
        // The token expires 10 minutes after it is built, so one built at 12:00 expires at 12:10.
        expiredAt.add(Calendar.MINUTE, 10)
        val accountHoldInfo = IAPHelper.accountHoldInfo()

        // Throws a NullPointerException when IAPHelper returns no account hold info.
        val claims = mutableMapOf<String, Any>(
            "packageName" to "dranonix.virtual.face.makeover.selfiemakeup.beautycamera",
            "subscriptionId" to accountHoldInfo!!.purchaseId,
            "token" to accountHoldInfo.token
        )
        // The orderId claim is added only when a subscription order id exists.
        if (IAPHelper.subscribeOrderId() != null) {
            val orderId: String = IAPHelper.subscribeOrderId()
            claims.put("orderId", orderId)
        }

        return Jwts.builder().setIssuer("ymk").setAudience("example-audience")
            .setSubject("iap_account_hold").setIssuedAt(Calendar.getInstance().time)
            .setExpiration(expiredAt.time).addClaims(claims)
            .signWith(privateKey(), SignatureAlgorithm.RS256).compact()
    }

    fun privateKey(): Key {
        val encodedPrivateKey: String? =
            StringCrypto.decrypt(DimenUtils.getString(R.string.iap_account_hold), "KEY_PASSWORD_PLACEHOLDER")
        // The decrypted text must be Base64 of a PKCS#8-encoded RSA private key, or the decode or
        // key generation fails.
        val pkcs8EncodedKeySpec =
            PKCS8EncodedKeySpec(Base64.decode(encodedPrivateKey))
        return KeyFactory.getInstance("RSA").generatePrivate(pkcs8EncodedKeySpec)
    }
}
