package com.renteno.utils;

import android.util.Base64;

import com.norterix.utils.RsaKeyManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the credentials that the API carries: text is enciphered with the server's public key
 * (assets/rsa_public_key.crt, loaded by RsaKeyManager) and sent as Base64.
 */
public final class RSACoderUtil {

    private RSACoderUtil() {
    }

    public static String encryptString(String text) throws Exception {
        byte[] der = Base64.decode(RsaKeyManager.publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
