package com.galvivo.billingclient;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's public key (SHA1withRSA over the purchase
 * JSON). A key or signature that cannot be read is an IOException.
 */
class PurchaseVerifier {
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (signedData == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            throw new IOException("Purchase verification failed", e);
        }
    }
}
