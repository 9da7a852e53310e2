// Stand-in for the ERP domain library: AES-128 encryption of stored secrets (bank account and routing numbers).
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ABSAES128Encryption {

    private static final ABSAES128Encryption INSTANCE = new ABSAES128Encryption();

    private ABSAES128Encryption() {
    }

    public static ABSAES128Encryption getInstance() {
        return INSTANCE;
    }

    /**
     * The text encrypted with the key (Base64; URL-safe when asked).
     */
    public String encrypt(String text, String key, boolean urlSafe) throws GeneralSecurityException {
        if (text == null) {
            return null;
        }
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return (urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder()).encodeToString(bytes);
    }

    public String decrypt(String text, String key, boolean urlSafe) throws GeneralSecurityException {
        if (text == null) {
            return null;
        }
        byte[] bytes = (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(text);
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
