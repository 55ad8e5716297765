/*
 * Checks an RSA signature. It decodes the Base64 X.509 public key, then checks the UTF-8 bytes of
 * data against the Base64-decoded signature with SHA1withRSA, and turns any failure into false.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaUtil {
    /** Whether signB64 is the RSA (SHA-1) signature of data under the public key pubKeyB64 (X.509, Base64). */
    public static boolean verify(String data, String signB64, String pubKeyB64) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pubKeyB64, Base64.DEFAULT))));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(signB64, Base64.DEFAULT));
        } catch (Exception e) {
            // A malformed key, bad Base64 or null data also lands here, so a broken input and a
            // non-matching signature both give false.
            LogUtil.e("verify failed", e);
            return false;
        }
    }
}
