package br.com.brilerel.haven.deviceprofiling;

import android.util.Base64;

import br.com.brilerel.haven.deviceprofiling.enums.EnumHandler;
import br.com.brilerel.haven.deviceprofiling.enums.EnvTypes;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Event encryption: the body under a fresh AES-GCM key, that key under the environment's RSA
 * public key. The AES key is kept in "cipherKey" to read the answer.
 */
final class DeviceProfilingCrypto {
    private static final int IV_LENGTH = 12;

    private DeviceProfilingCrypto() {
    }

    static JSONObject encryptEvent(String body, EnvTypes envType) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = aes.doFinal(body.getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(sealed, 0, data, iv.length, sealed.length);

        byte[] publicKey = Base64.decode(EnumHandler.handlePublicKey(envType), Base64.DEFAULT);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
        return new JSONObject()
                .put("data", Base64.encodeToString(data, Base64.NO_WRAP))
                .put("key", Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP))
                .put("cipherKey", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
    }

    static String decryptEvent(String data, String cipherKey) throws GeneralSecurityException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(cipherKey, Base64.DEFAULT), "AES"),
                new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
        return new String(aes.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
